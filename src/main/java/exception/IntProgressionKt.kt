/*
 * Computes the last value a stepped integer progression reaches within its end bound, and rejects
 * a zero step.
 */
package exception

fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}

private fun differenceModulo(a: Int, b: Int, c: Int): Int {
    return mod(mod(a, c) - mod(b, c), c)
}

private fun mod(a: Int, b: Int): Int {
    val mod = a % b
    // Shifts a negative remainder up, so mod(-7, 3) is 2.
    return if (mod >= 0) mod else mod + b
}
