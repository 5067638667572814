/*
 * Checks how HapticController turns parallel duration and amplitude arrays into a vibration. It
 * reads the played pattern from Robolectric's vibrator shadow with amplitude control on, with it
 * off, and with no vibrator at all.
 */
package com.belratix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class HapticControllerTest {
    /**
     * Four steps: 100 ms on, 50 ms on, 50 ms off, 50 ms on, where an amplitude of 0 means off.
     */
    private static final long[] DURATIONS = {100, 50, 50, 50};
    private static final float[] AMPLITUDES = {1, 1, 0, 1};

    private Application app;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void playsAmplitudeWaveformWhereSupported() {
        vibrator.setHasAmplitudeControl(true);
        HapticController haptics = new HapticController(app);
        assertTrue(haptics.supportsHapticsAmplitudeControl());
        haptics.playHaptics(DURATIONS, AMPLITUDES);
        assertArrayEquals(DURATIONS, vibrator.getPattern());
    }

    @Test
    public void playsOnOffPatternWithoutAmplitudeControl() {
        vibrator.setHasAmplitudeControl(false);
        new HapticController(app).playHaptics(DURATIONS, AMPLITUDES);
        // The pattern opens with an off delay, then alternates on and off.
        assertArrayEquals(new long[] {0, 150, 50, 50}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        new HapticController(app).playHaptics(DURATIONS, new float[] {0, 0, 1, 0});
        // With amplitudes {0,0,1,0}, the opening off steps merge into a 150 ms delay, followed by
        // 50 on and 50 off.
        assertArrayEquals(new long[] {150, 50, 50}, vibrator.getPattern());
    }

    @Test
    public void doesNothingWithoutVibrator() {
        vibrator.setHasVibrator(false);
        HapticController haptics = new HapticController(app);
        assertFalse(haptics.supportsHaptics());
        haptics.playHaptics(DURATIONS, AMPLITUDES);
        assertNull(vibrator.getPattern());
    }
}
