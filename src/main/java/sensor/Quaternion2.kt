/*
 * Holds a quaternion as a four-float array in x, y, z, w order, starting at identity, and
 * multiplies quaternions without allocating. multiplyInto writes the Hamilton product this * input
 * into a target; reset restores identity and copyFrom copies the four components.
 */
package sensor

class Quaternion2 {
    private var identity = true
    private var matrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f)
    private var parent: Quaternion2? = null
    private var temp = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)
    /**
     * Index 3 is w; (0, 0, 0, 1) is the identity rotation.
     */
    var vector = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
        private set

    var x: Float
        get() = vector[0]
        set(value) { vector[0] = value }
    var y: Float
        get() = vector[1]
        set(value) { vector[1] = value }
    var z: Float
        get() = vector[2]
        set(value) { vector[2] = value }
    var w: Float
        get() = vector[3]
        set(value) { vector[3] = value }

    companion object {
        private val ORDER_A = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8)
        private val ORDER_B = intArrayOf(0, 1, 2, 4, 5, 6, 8, 9, 10)
        private val ORDER_C = intArrayOf(0, 3, 6, 1, 4, 7, 3, 5, 8)
        private val ORDER_D = intArrayOf(0, 4, 8, 1, 5, 9, 2, 6, 10)
    }

    // Writes this * input into output; input is copied first when it is the same as output
    fun multiplyInto(input: Quaternion2, output: Quaternion2) {
        // equals is not overridden, so this is a reference check: only the very same object takes
        // the copying path.
        if (input != output) {
            // Components go straight into output, so output must not be this: later lines would
            // read values already overwritten.
            output.vector[3] = (((this.vector[3] * input.vector[3]) - (this.vector[0] * input.vector[0])) - (this.vector[1] * input.vector[1])) - (this.vector[2] * input.vector[2])
            output.vector[0] = (((this.vector[3] * input.vector[0]) + (this.vector[0] * input.vector[3])) + (this.vector[1] * input.vector[2])) - (this.vector[2] * input.vector[1])
            output.vector[1] = (((this.vector[3] * input.vector[1]) + (this.vector[1] * input.vector[3])) + (this.vector[2] * input.vector[0])) - (this.vector[0] * input.vector[2])
            output.vector[2] = (((this.vector[3] * input.vector[2]) + (this.vector[2] * input.vector[3])) + (this.vector[0] * input.vector[1])) - (this.vector[1] * input.vector[0])
            return
        }
        // input shares the array being written, so its components are saved to temp before any
        // write.
        this.temp[0] = input.vector[0]
        this.temp[1] = input.vector[1]
        this.temp[2] = input.vector[2]
        this.temp[3] = input.vector[3]
        output.vector[3] = (((this.vector[3] * this.temp[3]) - (this.vector[0] * this.temp[0])) - (this.vector[1] * this.temp[1])) - (this.vector[2] * this.temp[2])
        output.vector[0] = (((this.vector[3] * this.temp[0]) + (this.vector[0] * this.temp[3])) + (this.vector[1] * this.temp[2])) - (this.vector[2] * this.temp[1])
        output.vector[1] = (((this.vector[3] * this.temp[1]) + (this.vector[1] * this.temp[3])) + (this.vector[2] * this.temp[0])) - (this.vector[0] * this.temp[2])
        output.vector[2] = (((this.vector[3] * this.temp[2]) + (this.vector[2] * this.temp[3])) + (this.vector[0] * this.temp[1])) - (this.vector[1] * this.temp[0])
    }

    fun reset() {
        this.identity = true
        this.matrix = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f)
        this.temp = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)
        this.parent = null
        // New arrays are assigned rather than the old ones cleared, so a reference to the previous
        // vector keeps its old values.
        this.vector = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    }

    fun copyFrom(quaternion: Quaternion2) {
        this.vector[0] = quaternion.vector[0]
        this.vector[1] = quaternion.vector[1]
        this.vector[2] = quaternion.vector[2]
        this.vector[3] = quaternion.vector[3]
    }

}
