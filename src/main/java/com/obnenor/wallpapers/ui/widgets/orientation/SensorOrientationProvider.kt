/*
 * Turns rotation vector events into yaw, pitch and roll in radians, kept in one array that read
 * copies into a sample. The write in onSensorChanged and the copy in read both lock that array, so
 * a reader always gets the three angles of one event. Before start registers the listener, and
 * after stop, the angles keep their last values.
 */
package com.obnenor.wallpapers.ui.widgets.orientation

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.obnenor.wallpapers.ui.widgets.orientation.sample.OrientationSample

/**
 * Orientation from the rotation vector sensor. Without that sensor the sample stays at zero.
 */
class SensorOrientationProvider(private val sensorManager: SensorManager) : OrientationProvider, SensorEventListener {

    /**
     * Only onSensorChanged uses this matrix, so it stays outside the lock.
     */
    private val rotationMatrix = FloatArray(9)
    private val angles = FloatArray(3)

    override fun start() {
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun read(sample: OrientationSample) {
        synchronized(angles) {
            sample.yaw = angles[0]
            sample.pitch = angles[1]
            sample.roll = angles[2]
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        // getOrientation fills azimuth, pitch and roll in that order, which read hands on as yaw,
        // pitch and roll.
        synchronized(angles) { SensorManager.getOrientation(rotationMatrix, angles) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
