package bm

/**
 * A layer's delete icon was tapped.
 */
fun interface DeleteCallback {
    fun onDelete()
}
