package mediation

/**
 * One source of ad slots (the server, or the cached and bundled config); it hands what it finds
 * to the listener.
 */
fun interface SlotFetcher {
    fun fetch(listener: SlotListener)
}
