/*
 * Forwards accelerometer readings to the inherited callback as an x, y tilt pair while registered;
 * the registered flag keeps register from subscribing twice, and unregister resets it so
 * registering again works.
 */
package app.element

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class TiltSensorListener(private val sensorManager: SensorManager) : OrientationSensorBase(),
    SensorEventListener {
    private val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private var registered = false
    override fun register() {
        if (registered) {
            return
        }
        registered = true
        sensorManager.registerListener(
            this,
            this.sensor,
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun unregister() {
        sensorManager.unregisterListener(this)
        registered = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Readings [1.5, 2.0] reach the callback as (-1.5, 4.0): x flips sign and y is
            // doubled.
            val x = -event.values[0]
            val y = event.values[1] * 2F

            callback?.invoke(x, y)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }
}
