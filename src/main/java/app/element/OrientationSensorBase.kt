package app.element

/**
 * A sensor that reports the pull on the screen's x and y axes through callback.
 */
abstract class OrientationSensorBase {
    var callback: ((x: Float, y: Float) -> Unit)? = null

    abstract fun register()

    abstract fun unregister()
}
