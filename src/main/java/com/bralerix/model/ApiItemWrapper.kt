/*
 * Wraps one Wallpaper that may be absent; EMPTY is the shared instance with no item.
 */
package com.bralerix.model

data class ApiItemWrapper(val item: Wallpaper?) {
    companion object {
        val EMPTY = ApiItemWrapper(null)
    }
}
