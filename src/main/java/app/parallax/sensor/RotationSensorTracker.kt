/*
 * Integrates gyroscope angular velocity into an accumulated rotation quaternion and reports it as
 * azimuth, pitch and roll through onRotation. The constructor looks up the default gyroscope, and
 * start() and stop() register and unregister the listener. Each event after the first uses the
 * time since the previous event to build a small rotation step. That step is folded into
 * rotationQuat, turned into a rotation matrix and then into angles. The companion's isSupported
 * check caches its answer for the whole process.
 */
package app.parallax.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.Matrix
import sensor.Quaternion2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class RotationSensorTracker(context: Context) {

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE)
        as SensorManager

    private val lock = Any()
    private val sensors = mutableListOf<Sensor>()
    private val rotationMatrix = FloatArray(16)
    private val angles = floatArrayOf(0f, 0f, 0f)

    private val deltaQuat = Quaternion2()
    private val rotationQuat = Quaternion2()
    private val attitude = Quaternion2()

    /**
     * Nanosecond time of the previous gyroscope event; 0 means none yet, so the next event only
     * records its time.
     */
    private var timestamp = 0L
    private var angularSpeed = 0.0
    private var registered = false

    init {
        Matrix.setIdentityM(rotationMatrix, 0)
        runCatching {
            // Without a gyroscope the !! throws, runCatching swallows it and sensors stays empty,
            // so start() registers nothing.
            sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!!)
        }
    }

    var onRotation: ((azimuth: Float, pitch: Float, roll: Float) -> Unit)?
        = null

    private val listener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type != Sensor.TYPE_GYROSCOPE) return
            if (timestamp != 0L) {
                var omegaX = event.values[0]
                var omegaY = event.values[1]
                var omegaZ = event.values[2]
                angularSpeed = sqrt((omegaX * omegaX + omegaY * omegaY + omegaZ * omegaZ).toDouble())
                // The axis is normalised whenever the speed is non-zero, which keeps a zero reading
                // from being divided by zero.
                if (angularSpeed > 0.0) {
                    val scale = angularSpeed.toFloat()
                    omegaX /= scale
                    omegaY /= scale
                    omegaZ /= scale
                }
                // Integrate the angular velocity over the elapsed time into a rotation quaternion
                val dt = (event.timestamp - timestamp) * 1.0e-9f
                // For omega (0, 0, 2) rad/s over 20 ms: speed 2, axis (0, 0, 1), halfTheta 0.02,
                // giving a step of about (0, 0, 0.02) with w about -0.9998.
                val halfTheta = angularSpeed * dt / 2.0
                val sinHalf = sin(halfTheta)
                val cosHalf = cos(halfTheta)
                deltaQuat.x = (omegaX * sinHalf).toFloat()
                deltaQuat.y = (omegaY * sinHalf).toFloat()
                deltaQuat.z = (omegaZ * sinHalf).toFloat()
                // w is stored negated here; applyAttitude flips it back before building the
                // rotation vector.
                deltaQuat.w = (-cosHalf).toFloat()
                // rotationQuat is both an input and the output, so each step accumulates into it.
                deltaQuat.multiplyInto(rotationQuat, rotationQuat)
                applyAttitude(rotationQuat)
                onRotation?.invoke(angles[0], angles[1], angles[2])
            }
            timestamp = event.timestamp
        }
    }

    private fun applyAttitude(quaternion: Quaternion2) {
        attitude.copyFrom(quaternion)
        attitude.w = -attitude.w
        synchronized(lock) {
            // rotationMatrix has 16 entries, so getRotationMatrixFromVector fills it as a 4x4
            // matrix, which getOrientation also accepts; angles then holds azimuth, pitch and roll
            // in radians.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, attitude.vector)
            SensorManager.getOrientation(rotationMatrix, angles)
        }
    }

    fun reset() {
        deltaQuat.reset()
        rotationQuat.reset()
        timestamp = 0L
        angularSpeed = 0.0
        attitude.reset()
    }

    fun start() {
        // The flag keeps a second start() from registering the listener twice.
        if (registered) return
        registered = true
        sensors.forEach { sensor ->
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * timestamp is cleared, so the first event after a later start() only re-stamps the time.
     */
    fun stop() {
        sensors.forEach { sensor ->
            sensorManager.unregisterListener(listener, sensor)
        }
        registered = false
        timestamp = 0L
    }

    companion object SensorSupport {
        /**
         * Set by the first isSupported call and kept for the process, so later calls ignore their
         * context.
         */
        private var cachedAvailable: Boolean? = null

        private fun hasGyroSensor(context: Context): Boolean {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE)
                ?.let { it as SensorManager } ?: return false
            return sensorManager.getSensorList(Sensor.TYPE_ALL).any {
                it.type == Sensor.TYPE_GYROSCOPE
            }
        }

        fun isSupported(context: Context): Boolean {
            var available = cachedAvailable
            if (available == null) {
                available = hasGyroSensor(context)
                cachedAvailable = available
            }
            return available
        }
    }
}
