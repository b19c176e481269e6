/*
 * Sensor callback that stores each reading's values array into the previewer's gravity field,
 * replacing the previous one; accuracy changes are ignored.
 */
package com.oblalor.android.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {
    final CameraPreviewer previewer;

    SensorListener(final CameraPreviewer previewer) {
        this.previewer = previewer;
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public final void onSensorChanged(final SensorEvent sensorEvent) {
        previewer.gravity = sensorEvent.values;
    }
}
