package on

/**
 * Keeps the wallpaper services that take config changes.
 */
object UnityHelper {
    private val listeners = ArrayList<UnityConsoleListener>()

    fun register(listener: UnityConsoleListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
}
