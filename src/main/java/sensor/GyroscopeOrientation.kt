/*
 * Tracks device orientation by integrating gyroscope readings into a running quaternion and
 * publishing it as the base class's shared rotation matrix. The constructor adds the gyroscope to
 * the base's sensor list so start registers for it. Each event after the first turns angular rate
 * over the elapsed time into a small rotation, multiplies it into fusedQuat and rewrites the
 * matrix under the lock that readAngles also takes. reset returns every quaternion and the
 * timestamp to the starting state.
 */
package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager

class GyroscopeOrientation(sensorManager: SensorManager) : SensorOrientationBase(sensorManager) {
    companion object SensorSupport {
        fun hasGyroscope(context: Context): Boolean {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE)
            if (sensorManager != null) {
                // Scans every sensor the manager reports for one of gyroscope type.
                val sensors = (sensorManager as SensorManager).getSensorList(Sensor.TYPE_ALL)
                for (sensor in sensors) {
                    if (sensor.type == Sensor.TYPE_GYROSCOPE) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Rotation built from a single reading, overwritten on each event.
     */
    private val deltaQuat: Quaternion2
    /**
     * Accumulated orientation, updated in place on every event.
     */
    private val fusedQuat: Quaternion2
    private val rotation: Quaternion2
    private val scratch: FloatArray
    private val tmpQuat: Quaternion2

    private var lastMagnitude: Double = 0.0

    private var lastTimestamp: Long = 0

    init {
        sensors.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE))
        deltaQuat = Quaternion2()
        fusedQuat = Quaternion2()
        scratch = FloatArray(4)
        rotation = Quaternion2()
        tmpQuat = Quaternion2()
    }

    private fun updateMatrix(quaternion: Quaternion2) {
        rotation.copyFrom(quaternion)
        // w is negated on a copy, so fusedQuat keeps its own sign; getRotationMatrixFromVector
        // reads the x, y, z, w order used here.
        rotation.vector[3] = -rotation.vector[3]
        // Written under the lock so readAngles never reads a half-written matrix.
        synchronized(lock) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotation.vector)
        }
    }

    override fun reset() {
        super.reset()
        deltaQuat.reset()
        fusedQuat.reset()
        lastTimestamp = 0L
        lastMagnitude = 0.0
        scratch.fill(0.0f)
        rotation.reset()
        tmpQuat.reset()
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (sensorEvent.sensor.type == Sensor.TYPE_GYROSCOPE) {
            // The first event only stores its timestamp, since there is no interval to integrate
            // yet.
            if (lastTimestamp != 0L) {
                // Turn the angular rate over the elapsed time into a rotation quaternion and accumulate it
                val dT = (sensorEvent.timestamp - lastTimestamp).toFloat() * 1.0E-9f
                var axisX = sensorEvent.values[0]
                var axisY = sensorEvent.values[1]
                var axisZ = sensorEvent.values[2]
                var magnitude = Math.sqrt(((axisX * axisX) +
                        (axisY * axisY) +
                        (axisZ * axisZ)).toDouble())
                lastMagnitude = magnitude
                // The axis is normalised whenever the magnitude is non-zero, which keeps a zero
                // reading from being divided by zero.
                if (magnitude > 0.0) {
                    axisX = axisX / magnitude.toFloat()
                    axisY = axisY / magnitude.toFloat()
                    axisZ = axisZ / magnitude.toFloat()
                }
                // Half the rotation angle: at 2 rad/s over 0.02 s this is 0.02 rad, giving sin
                // about 0.02 and cos about 0.9998.
                val dTOver2 = (magnitude * dT) / 2.0
                val sinTimesMagnitude = Math.sin(dTOver2)
                val cosTimesMagnitude = Math.cos(dTOver2)
                deltaQuat.vector[0] = (axisX * sinTimesMagnitude).toFloat()
                deltaQuat.vector[1] = (axisY * sinTimesMagnitude).toFloat()
                deltaQuat.vector[2] = (sinTimesMagnitude * axisZ).toFloat()
                // w is stored negated, matching the negation in updateMatrix.
                deltaQuat.vector[3] = -cosTimesMagnitude.toFloat()
                // Input and output are the same object here, so multiplyInto copies fusedQuat
                // before overwriting it.
                deltaQuat.multiplyInto(fusedQuat, fusedQuat)
                updateMatrix(fusedQuat)
            }
            // Stored for the first event too, so the next one has an interval.
            lastTimestamp = sensorEvent.timestamp
        }
    }
}
