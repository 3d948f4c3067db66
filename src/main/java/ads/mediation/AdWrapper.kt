/*
 * Wraps a network's native ad object; release does nothing unless overridden.
 */
package ads.mediation

open class AdWrapper<T>(val value: T) {
    open fun release(){}
}
