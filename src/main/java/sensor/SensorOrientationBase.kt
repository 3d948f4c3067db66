/*
 * Shares a 4x4 rotation matrix between the sensor callback that writes it and callers that read
 * Euler angles from it, guarded by one lock object. Subclasses add sensors to the list; start
 * registers this listener for each at game rate and sets running, and stop unregisters them and
 * clears it. readAngles fills the array only while running and leaves it untouched otherwise.
 */
package sensor

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.Matrix
import kotlin.math.PI

abstract class SensorOrientationBase(private val sensorManager: SensorManager) : SensorEventListener {
    private var ready: Boolean = false
    /**
     * Volatile so a change made by start or stop is seen by readAngles on any thread.
     */
    @Volatile
    private var running: Boolean = false
    val lock: Any = Any()
    val sensors: ArrayList<Sensor> = ArrayList()
    protected val rotationMatrix: FloatArray

    init {
        // Starts at identity, for which getOrientation gives zero for all three angles.
        rotationMatrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f)
        resetMatrix()
        ready = true
    }

    // Limits the value to [-PI, PI] and maps NaN to 0
    private fun clamp(value: Float): Float {
        if (value < -PI.toFloat()) {
            return -PI.toFloat()
        }
        if (value > PI.toFloat()) {
            return PI.toFloat()
        }
        // NaN is tested last because comparisons with NaN are false, so it passes both bound
        // checks.
        return if (value.isNaN()) {
            0.0f
        } else {
            value
        }
    }

    private fun resetMatrix() {
        Matrix.setIdentityM(rotationMatrix, 0)
    }

    fun readAngles(angles: FloatArray) {
        synchronized(lock) {
            if (running) {
                // getOrientation writes azimuth, pitch and roll in radians to the first three
                // slots, so angles needs at least three elements.
                computeAngles(angles)
                angles[0] = clamp(angles[0])
                angles[1] = clamp(angles[1])
                angles[2] = clamp(angles[2])
            }
        }
    }

    open fun isReady(): Boolean {
        return ready
    }

    open fun reset() {}

    /**
     * Called with lock held; subclasses may override it to derive the angles another way.
     */
    protected open fun computeAngles(angles: FloatArray) {
        SensorManager.getOrientation(rotationMatrix, angles)
    }

    open fun start() {
        val iterator = sensors.iterator()
        while (iterator.hasNext()) {
            sensorManager.registerListener(this, iterator.next(), SensorManager.SENSOR_DELAY_GAME)
        }
        running = true
    }

    open fun stop() {
        val iterator = sensors.iterator()
        while (iterator.hasNext()) {
            sensorManager.unregisterListener(this, iterator.next())
        }
        running = false
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
