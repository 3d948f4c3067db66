package refresh

/**
 * A running wallpaper that redraws what was saved last.
 */
interface RefreshListener {
    fun refresh()
}
