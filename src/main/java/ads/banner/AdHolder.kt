/*
 * Open generic wrapper around one loaded ad object, whose value may be null.
 */
package ads.banner

open class AdHolder<T>(val value: T)
