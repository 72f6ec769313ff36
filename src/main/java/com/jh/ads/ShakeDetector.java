/*
 * Reads the accelerometer and reports shakes and flips to a listener. Samples are throttled to one
 * per 150 ms, and every sample is ignored for 2 s after a shake or flip fires. A shake is the
 * change between successive accepted samples divided by the time between them and compared to a
 * threshold. A flip takes two steps: z first drops below -5, which arms it, then z rises above 4,
 * which fires it. Events arrive only between register and unregister.
 */
package com.jh.ads;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
    public interface ShakeListener {
        void onShake();
        void onFlip();
    }

    private Context context;
    private SensorManager sensorManager;
    /**
     * Last accepted reading, starting at zero, so the first sample's delta is its whole reading.
     */
    private float lastX, lastY, lastZ;
    /**
     * Starting at 0 makes the first elapsed value huge, so the first sample's accel is near zero
     * and never counts as a shake.
     */
    private long lastSampleTime = 0L;
    private long lastShakeTime = 0L;
    /**
     * Cooldown in milliseconds after a shake or flip, during which every sample is dropped.
     */
    private int minInterval = 2000;
    public ShakeListener listener;

    // flip threshold (m/s^2 on z)
    private float flipLowThreshold = -5f;
    private float flipHighThreshold = 4f;
    /**
     * Set once the device points down; it stays set, with no timeout, until a flip fires.
     */
    private boolean flipArmed = false;
    private boolean registered = false;
    private boolean enableFlip;
    private boolean shakeEnabled;

    /**
     * Compared with |delta| * 10000 / elapsed ms. Over 150 ms a change of 6 m/s² gives 400, while
     * passing 3500 needs a change above 52.5 m/s².
     */
    private int shakeThreshold = 3500;

    public ShakeDetector(Context context, boolean enableFlip, boolean shakeEnabled) {
        this.context = context;
        this.enableFlip = enableFlip;
        this.shakeEnabled = shakeEnabled;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastSampleTime;
        // Dropped samples do not update lastSampleTime, so elapsed below is always at least 150
        // ms.
        if (elapsed < 150 || (now - lastShakeTime) < minInterval) {
            return;
        }
        lastSampleTime = now;

        if (this.shakeEnabled) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            float accel = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) /
                    elapsed * 10000.0);
            if (accel > shakeThreshold) {
                if (listener != null) listener.onShake();
                // Starts the cooldown, which also pauses flip detection.
                lastShakeTime = System.currentTimeMillis();
            }
        }

        if (this.enableFlip) {
            if (!this.shakeEnabled) {
                // With shake off the branch above does not update lastZ, so it is set here for the
                // arming test.
                lastZ = event.values[2];
            }
            // Flip detection: observe large z change
            if (flipArmed) {
                if (event.values[2] > flipHighThreshold) {
                    if (listener != null) listener.onFlip();
                    lastShakeTime = System.currentTimeMillis();
                    // Disarming means the next flip needs the device to point down again first.
                    flipArmed = false;
                }
            } else {
                // lastZ already holds this sample's z (set by the shake check, or above with shake
                // off), so this tests the current reading.
                if (event.values[2] < flipLowThreshold && lastZ < flipLowThreshold) {
                    // arm flip when device points down
                    flipArmed = true;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void register() {
        if (sensorManager == null) {
            // Fetched lazily. Without an accelerometer, registered stays false and a later
            // register call tries again.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accel != null) {
                if (!registered) {
                    // SENSOR_DELAY_GAME sends events more often than every 150 ms, and
                    // onSensorChanged drops the extra ones. The registered flag stops a second
                    // registration.
                    sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
                    registered = true;
                }
            }
        }
    }

    public void unregister() {
        // Clearing registered lets a later register call subscribe again.
        if (sensorManager != null && registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }
}
