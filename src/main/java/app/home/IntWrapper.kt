package app.home

/**
 * Holds one Int fixed at construction; getValue returns it unchanged.
 */
class IntWrapper(private val value: Int) {

    fun getValue(): Int = value

}
