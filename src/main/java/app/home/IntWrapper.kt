package app.home

/** A key-style row of the effect list: the drawable its button shows. */
data class IntWrapper(val value: Int)
