package on

/**
 * Keeps the wallpaper services that take config changes, from their create to their destroy.
 */
object UnityHelper {
    private val listeners = ArrayList<UnityConsoleListener>()

    fun register(listener: UnityConsoleListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: UnityConsoleListener) {
        listeners.remove(listener)
    }
}
