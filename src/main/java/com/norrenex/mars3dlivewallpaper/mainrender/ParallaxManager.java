/*
 * Turns gravity or accelerometer readings into a small two-axis tilt offset for parallax. The
 * sensor callback remaps each sample to the current screen rotation, divides it by 9.81, averages
 * the last five samples and stores the change from a reference tilt as a target offset. A caller
 * polls getSmoothedOffsets, usually once per frame, which eases a current offset toward that
 * target. register must run before samples matter, since it resets the filter and forces a new
 * reference from the first five samples; unregister stops delivery.
 */
package com.norrenex.mars3dlivewallpaper.mainrender;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public class ParallaxManager implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final WindowManager windowManager;
    /**
     * getSmoothedOffsets fills and returns this same array on every call, so a caller that keeps
     * the reference sees it overwritten by the next call.
     */
    private final float[] outputOffsets = new float[2]; // Returned offsets (X, Y)

    // References for angle
    private float refX = 0f;
    private float refY = 0f;
    /**
     * While true, getSmoothedOffsets returns zeros and onSensorChanged sets no target; it clears
     * once five samples have filled the filter.
     */
    private boolean needCalibration = true;

    // Filters for sensor data noise
    private static final int FILTER_SIZE = 5;
    private final float[] filterBufferX = new float[FILTER_SIZE];
    private final float[] filterBufferY = new float[FILTER_SIZE];
    private int filterCount = 0;

    // Target offset
    private volatile float targetOffsetX = 0f;
    /**
     * Written by onSensorChanged and read by getSmoothedOffsets, which may run on different
     * threads, hence volatile.
     */
    private volatile float targetOffsetY = 0f;
    // Current lerped offset
    private float currentX = 0f;
    private float currentY = 0f;

    // Parallax coefficients
    private float sensitivity = 0.2f;
    /**
     * Fraction of the remaining gap closed per poll: with target 0.2 and current 0, successive
     * polls give 0.02, 0.038, then 0.0542.
     */
    private float smoothing = 0.1f;   // Interpolation coefficient (0-1), lower = smoother

    public ParallaxManager(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Use TYPE_GRAVITY or fallback TYPE_ACCELEROMETER
        Sensor sens = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Null when the device has neither sensor; register then does nothing.
        this.sensor = (sens != null) ? sens : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void register() {
        if (sensor != null) {
            // Reset state on start
            filterCount = 0;
            needCalibration = true;
            targetOffsetX = 0f;
            targetOffsetY = 0f;
            currentX = 0f;
            currentY = 0f;
            // Use SENSOR_DELAY_GAME
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    /**
     * Get current smoothed parallax offset.
     * Uses interpolation between current and target values.
     * @return Array of size 2: [0] = X, [1] = Y
     */
    public float[] getSmoothedOffsets() {
        // Don't apply parallax until sensor calibrates
        if (needCalibration) {
            outputOffsets[0] = 0f;
            outputOffsets[1] = 0f;
            return outputOffsets;
        }

        // Linear interpolation
        currentX += (targetOffsetX - currentX) * smoothing;
        currentY += (targetOffsetY - currentY) * smoothing;

        outputOffsets[0] = currentX;
        outputOffsets[1] = currentY;
        return outputOffsets;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Remaps device axes to screen axes so tilting feels the same in every orientation, e.g.
        // in ROTATION_90 screen X is the negated device Y.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        float rawX = 0, rawY = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                rawX = event.values[0];
                rawY = event.values[1];
                break;
            case Surface.ROTATION_90:
                rawX = -event.values[1];
                rawY = event.values[0];
                break;
            case Surface.ROTATION_180:
                rawX = -event.values[0];
                rawY = -event.values[1];
                break;
            case Surface.ROTATION_270:
                rawX = event.values[1];
                rawY = -event.values[0];
                break;
        }

        // Normalize by gravity (9.81)
        rawX /= 9.81f;
        rawY /= 9.81f;

        // Add to filter
        addToFilter(rawX, rawY);

        // Get averaged values
        float fX = getFilteredX();
        float fY = getFilteredY();

        // Calibration - only after buffer is full
        if (needCalibration) {
            if (filterCount < FILTER_SIZE) {
                // Wait for buffer to fill
                return;
            }
            // The reference is the mean of the first five samples, so the pose held at start
            // yields no offset.
            refX = fX;
            refY = fY;
            targetOffsetX = 0f;
            targetOffsetY = 0f;
            needCalibration = false;
        }

        float deltaX = -(fX - refX); // Inverted X for natural inclination
        float deltaY = (fY - refY);

        // Clamp input delta to simple -1..1 range before multiplying by sensitivity
        deltaX = Math.max(-1f, Math.min(1f, deltaX));
        deltaY = Math.max(-1f, Math.min(1f, deltaY));

        // Apply sensitivity
        targetOffsetX = deltaX * sensitivity;
        targetOffsetY = deltaY * sensitivity;
    }

    /**
     * Fills slots in order until five are held; after that drops the oldest at index 0 and writes
     * the newest at index 4.
     */
    private void addToFilter(float x, float y) {
        int count = filterCount;
        if (count < FILTER_SIZE) {
            filterBufferX[count] = x;
            filterBufferY[count] = y;
            filterCount = count + 1;
        } else {
            // Sliding window: shift left and add new value
            System.arraycopy(filterBufferX, 1, filterBufferX, 0, FILTER_SIZE - 1);
            System.arraycopy(filterBufferY, 1, filterBufferY, 0, FILTER_SIZE - 1);
            filterBufferX[FILTER_SIZE - 1] = x;
            filterBufferY[FILTER_SIZE - 1] = y;
        }
    }

    /**
     * Mean of the filled slots only; returns 0 when none are filled so it never divides by zero.
     */
    private float getFilteredX() {
        float sum = 0f;
        for (int i = 0; i < filterCount; i++) sum += filterBufferX[i];
        return filterCount > 0 ? sum / filterCount : 0f;
    }

    private float getFilteredY() {
        float sum = 0f;
        for (int i = 0; i < filterCount; i++) sum += filterBufferY[i];
        return filterCount > 0 ? sum / filterCount : 0f;
    }

    public void setSensitivity(float value) {
        this.sensitivity = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Ignore
    }
}
