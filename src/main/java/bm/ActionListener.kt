package bm

/**
 * A layer or the wallpaper reports a user action (1 tap inside, 2 wallpaper tap, 3 delete, 4 tap outside).
 */
fun interface ActionListener {
    fun onAction(action: Int)
}
