/*
 * Turns orientation sensor readings into callbacks and reports only changes larger than one
 * degree. start looks up the sensor and registers this object; onSensorChanged compares each new
 * azimuth with the last one reported and forwards it; stop unregisters. The callback listener must
 * be set before start, because it is called without a null check.
 */
package com.tordatia.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：方向角变化超过1度时回调
 */
public class MyOrientationListener implements SensorEventListener {

    private Context mContext;
    private SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    /**
     * Starts at 0, so a first reading within 1 degree of 0 is not reported.
     */
    private float lastX;

    public MyOrientationListener(Context context) {
        this.mContext = context;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.mOnOrientationListener = onOrientationListener;
    }

    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // When the device has no such sensor, nothing is registered and no callbacks ever arrive.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Calling stop before start does nothing, because the manager is only obtained in start.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[SensorManager.DATA_X];
        // Uses a strict > 1.0 test: with lastX at 10, a reading of 10.8 is skipped, while 11.5 is
        // reported and becomes the new lastX.
        if (Math.abs(x - lastX) > 1.0) {
            lastX = x;
            mOnOrientationListener.onOrientationChanged(x);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
