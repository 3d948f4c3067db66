package lorlelia

/**
 * Callback invoked once a flip to the next digit has been completed
 */
interface DigitalFlipListener {
    /**
     * Fires after a one-step advance is committed, not after a jump.
     */
    fun onFlipFinished()
}
