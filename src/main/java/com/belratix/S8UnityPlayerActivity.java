package com.belratix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class S8UnityPlayerActivity extends UnityPlayerActivity {
	
	private static final String LOG_TAG = S8UnityPlayerActivity.class.getSimpleName();
	
	//Time stamp for tracking the app launch time.
	public long appLaunchTimestamp = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		// Taken before super.onCreate so the recorded launch time comes before Unity player setup.
		this.appLaunchTimestamp = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
        
        loadClassByName("android.os.AsyncTask");

		// Android sends PACKAGE_FIRST_LAUNCH to the installer alone, so the referrer is read here
		// at each start until one is stored.
		if (S8SharedPrefs.GetInstallReferrer(this).isEmpty()) {
			new InstallReceiver().onReceive(getApplicationContext(), new Intent(Intent.ACTION_PACKAGE_FIRST_LAUNCH));
		}
    }
	
	/*
	 * Loads the named class so that its static initialization runs now.
	 */
	private void loadClassByName(String name)
	{
		// Catching Throwable means a missing class or failing initializer only logs a warning and
		// never aborts onCreate.
		try
		{
			Class.forName(name);
		}
		catch (Throwable ex)
		{
			Log.w(LOG_TAG, "Failed to initialize " + name + " class with error " + ex.getMessage());
		}
	}
	
}
