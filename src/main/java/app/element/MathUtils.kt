package app.element

infix fun Float.multiply(x: Float): Float {
    return this * x
}

infix fun Float.divide(x: Float): Float {
    return this / x
}

fun Float.toDegrees(): Float {
    // Uses 3.14 rather than π, so π radians gives about 180.09°.
    return this / 3.14F * 180F
}
