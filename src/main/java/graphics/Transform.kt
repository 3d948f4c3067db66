/*
 * Immutable value pairing an x/y translation with a rotation.
 */
package graphics

data class Transform(
    val tx: Float,
    val ty: Float,
    val rotation: Float
)
