/*
 * Counts strong accelerometer readings within a time window and calls the listener's shake
 * callback when enough arrive. Nothing in this class ever calls the turn callback. The count, the
 * window start and the last firing time are kept in fields that change with each qualifying
 * reading.
 */
package com.hn669.sdk.inner.ui.assist;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 从加速度传感器识别摇一摇：合加速度超过2倍重力算一次晃动，
 * 1秒内晃动3次为一次摇一摇，之后1.5秒内不再识别。
 */
public class SensorSpecoalEventListener implements SensorEventListener {

    private static final float SHAKE_G_FORCE = 2.0f;

    private static final int SHAKE_COUNT = 3;

    private static final long SHAKE_WINDOW_MILLIS = 1000;

    private static final long SHAKE_PAUSE_MILLIS = 1500;

    private final SensorSpecialFunctionListener listener;

    private int shakeCount = 0;

    private long firstShakeTime = 0;

    /**
     * Starts one pause length in the past. elapsedRealtime is never negative, so the first shake
     * after creation passes the pause check.
     */
    private long lastFiredTime = -SHAKE_PAUSE_MILLIS;

    public SensorSpecoalEventListener(SensorSpecialFunctionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // An event with a null sensor is let through and treated as an accelerometer reading.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        final float x = event.values[0], y = event.values[1], z = event.values[2];
        // For example, values (0, 0, 20) give about 2.04 g and count as a hit. A phone lying still
        // reads about 1 g.
        final double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce < SHAKE_G_FORCE) {
            return;
        }
        final long now = SystemClock.elapsedRealtime();
        if (now - lastFiredTime < SHAKE_PAUSE_MILLIS) {
            return;
        }
        // A new window opens on the first hit, or when the window's first hit is more than 1000 ms
        // old. Hits at 0, 400 and 900 ms fire at 900. Hits at 0, 400 and 1100 ms restart the count
        // at 1100, with the count at 1.
        if (shakeCount == 0 || now - firstShakeTime > SHAKE_WINDOW_MILLIS) {
            shakeCount = 0;
            firstShakeTime = now;
        }
        // After firing, the count is cleared and the pause check above ignores hits for 1500 ms.
        if (++shakeCount >= SHAKE_COUNT) {
            shakeCount = 0;
            lastFiredTime = now;
            listener.onShakeAndShakeCellphone();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
