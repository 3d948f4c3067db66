/*
 * Smooths a sample vector with an exponential filter whose weight depends on the measured average
 * time between calls. Each smooth call copies the input into a buffer and updates the timing; only
 * after five calls does it blend the buffer into the stored vector, and the result goes out in a
 * new three-element array.
 */
package sensor

class LowPassFilter(private val alpha: Float, private val size: Int) {
    private val buffer: FloatArray
    private var factor = 0.9f
    private var firstTime = 0.0f
    private var lastRate = 0.0f
    private var lastTime = 0.0f
    private var totalSamples: Int = 0
    private val vector: FloatArray

    init {
        lastTime = System.nanoTime().toFloat()
        buffer = FloatArray(size)
        vector = FloatArray(size)
    }

    fun smooth(input: FloatArray): FloatArray {
        if (firstTime == 0.0f) {
            firstTime = System.nanoTime().toFloat()
        }
        lastTime = System.nanoTime().toFloat()
        System.arraycopy(input, 0, buffer, 0, input.size)
        // Average time per sample in seconds since the first sample
        lastRate = 1.0f / (totalSamples / ((lastTime - firstTime) * 1.0E-9f))
        totalSamples++
        factor = alpha / (lastRate + alpha)
        if (totalSamples > 5) {
            for (j in 0 until this.size) {
                this.vector[j] = (this.vector[j] * factor) + ((1.0f - factor) * this.buffer[j])
            }
        }
        val rr = FloatArray(3)
        System.arraycopy(vector, 0, rr, 0, this.vector.size)
        return rr
    }

    fun reset() {
        // vector is not cleared, so smoothing resumes from the last output.
        factor = 0.0f
        firstTime = 0.0f
        lastTime = 0.0f
        totalSamples = 0
        lastRate = 0.0f
    }

    companion object
}
