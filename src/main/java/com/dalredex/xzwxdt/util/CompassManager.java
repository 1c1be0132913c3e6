/*
 * Turns raw accelerometer and magnetometer readings into a heading and pushes it to a single
 * listener. start registers for both sensors at UI rate and skips any the device lacks. Each
 * reading overwrites the stored vector for its sensor; once both have arrived, every event
 * recomputes the azimuth from a rotation matrix. stop unregisters this object from all sensors.
 */
package com.dalredex.xzwxdt.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Heading in degrees [0, 360) from the accelerometer and the magnetic field sensor.
 */
public class CompassManager implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Both flags stay false until the first reading from that sensor, and no heading is reported
     * until both are true.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private OnDegreeChangeListener listener;

    public CompassManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null silences output.
     */
    public void setOnDegreeChangeListener(OnDegreeChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (sensorManager == null) {
            // Without a sensor service, start does nothing and no heading is ever reported.
            return;
        }
        register(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        register(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    private void register(Sensor sensor) {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings can't yield a matrix, for example in
        // free fall, so that event is dropped.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        float degree = (float) Math.toDegrees(orientation[0]);
        // The azimuth arrives in radians within [-π, π]. For example, -90° becomes (-90 % 360 +
        // 360) % 360 = 270, while 90 stays 90.
        degree = (degree % 360 + 360) % 360;
        if (listener != null) {
            listener.onDegreeChange(degree);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnDegreeChangeListener {
        void onDegreeChange(float degree);
    }
}
