package com.belratix;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the system vibrator and turns a duration/amplitude waveform into either an amplitude
 * waveform or a plain on/off pattern.
 */
public class HapticController {
    private boolean _supportsHaptics = false;

    private Vibrator _vibrator = null;

    public HapticController(Context context) {
        _vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Fixed at construction; playHaptics does nothing when false.
        _supportsHaptics = (_vibrator != null && _vibrator.hasVibrator());

        Log.i("S8Haptics", String.format("Haptics Startup : _supportsHaptics=%s", _supportsHaptics));
    }

    public boolean supportsHaptics() {
        return _supportsHaptics;
    }

    public boolean supportsHapticsAmplitudeControl() {
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && _vibrator.hasAmplitudeControl());
    }

    /**
     * dur needs at least as many entries as amp. Amplitudes are 0..1 and
     * scaled to 0..255.
     */
    public void playHaptics(long[] dur, float[] amp) {
        if (!_supportsHaptics ) {
            return;
        }

        int[] ampInt = new int[amp.length];
        for(int i=0; i<amp.length; i++) {
            // For example, 0.5 * 255 = 127.5 rounds to 128.
            ampInt[i] = Math.round(amp[i]*255);
        }

        if (supportsHapticsAmplitudeControl()) { // Supports amplitude so we can use this directly
            _vibrator.vibrate(VibrationEffect.createWaveform(dur, ampInt, -1));
        }
        else { // Otherwise filter the waveform to use on/off
            List<Long> durationList = new ArrayList<>();

            // The pattern opens with an off delay, so runs start off and each step joins the run
            // while its state matches. The threshold 256/3 is 85 in integer math. For example,
            // dur {100,50,50,50} and amp {1,1,0,1} give {0,150,50,50}.
            long accumulatedDuration = 0;
            boolean on = false;
            for(int i=0; i<ampInt.length; i++) {
                if (on == (ampInt[i] >= 256/3)) {
                    accumulatedDuration = accumulatedDuration + dur[i];
                }
                else {
                    on = !on;
                    durationList.add(accumulatedDuration);
                    accumulatedDuration = dur[i];
                }
            }

            durationList.add(accumulatedDuration);

            long[] durations = new long[durationList.size()];
            for(int i=0; i < durations.length; i++) {
                durations[i] = durationList.get(i);
            }

            // -1 plays the pattern once without repeating.
            _vibrator.vibrate(durations, -1);
        }
    }
}
