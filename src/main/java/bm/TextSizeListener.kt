package bm

/**
 * A layer's text size changed by a gesture.
 */
fun interface TextSizeListener {
    fun onTextSizeChanged(size: Float)
}
