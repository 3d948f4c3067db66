package refresh

/**
 * The running wallpaper engines, told to refresh when their saved content changes.
 */
object RefreshCenter {
    private val listeners = ArrayList<RefreshListener>()

    fun register(listener: RefreshListener) {
        listeners.add(listener)
    }

    fun unregister(listener: RefreshListener) {
        listeners.remove(listener)
    }

    fun refreshAll() {
        for (listener in listeners) {
            listener.refresh()
        }
    }
}
