/*
 * Static helpers that keep an install referrer, a notification count and a list of S8Notification
 * objects in one private SharedPreferences file. Writes use apply, so they are queued and return
 * before reaching disk. The backlog is stored as a single string produced by ObjectSerializer and
 * rebuilt on every read.
 */
package com.belratix;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class S8SharedPrefs {

	private static final String SHARED_PREF_NAME = "S8SharedPreferences";
	private static final String SHARED_PREF_KEY_REFERRER = "S8InstallReferrer";
	private static final String SHARED_PREF_KEY_TOTAL_NOTES = "S8TotalNotes";
	private static final String SHARED_PREF_KEY_BACKLOG = "S8NoteBacklog";
	
	private static SharedPreferences GetS8SharedPrefs(Context context)
	{
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}
	
	public static void SetInstallReferrer(Context context, String referrer)
	{
		// A null referrer leaves any stored value untouched.
		if (referrer == null)
			return;

		SharedPreferences prefs = GetS8SharedPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SHARED_PREF_KEY_REFERRER, referrer);
		editor.apply();
	}

	/**
	 * Returns an empty string both when nothing is stored and when the read throws.
	 */
	public static String GetInstallReferrer(Context context)
	{
		try {
			SharedPreferences prefs = GetS8SharedPrefs(context);
			return prefs.getString(SHARED_PREF_KEY_REFERRER, "");
		} catch (Exception e) {
			return "";
		}
	}
	
	public static void UpdateTotalNotificationCount(Context context, int count)
	{
		SharedPreferences prefs = GetS8SharedPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(SHARED_PREF_KEY_TOTAL_NOTES, count);
		editor.apply();
	}
	
	public static int GetTotalNotificationCount(Context context)
	{
		SharedPreferences prefs = GetS8SharedPrefs(context);
		return prefs.getInt(SHARED_PREF_KEY_TOTAL_NOTES, 0);
	}
	
	/**
	 * Reads the whole backlog, appends one entry and writes the full list back. If serialization
	 * throws, the stored backlog stays as it was, yet the returned list still contains the new
	 * entry.
	 */
	public static ArrayList<S8Notification> AddNotificationLog(Context context, S8Notification notification)
	{
		ArrayList<S8Notification> backlog = GetNotificationBacklog(context);

		backlog.add(notification);	
		
		SharedPreferences prefs = GetS8SharedPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();

		try {
			editor.putString(SHARED_PREF_KEY_BACKLOG, ObjectSerializer.serialize(backlog));
		} catch (IOException e) {
			e.printStackTrace();
		}

		editor.apply();

		return backlog;
	}
	
	public static void UpdateNotificationBacklog(Context context, ArrayList<S8Notification> notifications)
	{
		SharedPreferences prefs = GetS8SharedPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();

        try {
			editor.putString(SHARED_PREF_KEY_BACKLOG, ObjectSerializer.serialize(notifications));
		} catch (IOException e) {
			e.printStackTrace();
		}

        editor.apply();
	}
	
	public static ArrayList<S8Notification> GetNotificationBacklog(Context context)
	{
		SharedPreferences prefs = GetS8SharedPrefs(context);

		try {
			// The default is an empty list serialized the same way, so a missing key still
			// deserializes to an empty list.
			String serializedBacklog = prefs.getString(SHARED_PREF_KEY_BACKLOG, ObjectSerializer.serialize(new ArrayList<S8Notification>()));

			@SuppressWarnings("unchecked")
			ArrayList<S8Notification> backlog = (ArrayList<S8Notification>) ObjectSerializer.deserialize(serializedBacklog);
			if (backlog != null) {
				return backlog;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any read or cast failure, or a null result, yields a new empty list instead of an error.
		return new ArrayList<>();
	}
}
