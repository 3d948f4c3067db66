package app.element

import kotlin.math.PI

infix fun Float.multiply(x: Float): Float {
    return this * x
}

infix fun Float.divide(x: Float): Float {
    return this / x
}

fun Float.toDegrees(): Float {
    // Uses π, so π radians gives 180°.
    return this / PI.toFloat() * 180F
}
