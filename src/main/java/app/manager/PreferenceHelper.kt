/*
 * Stores boolean flags under keys joined as title_name, so ("theme", "dark") uses theme_dark, and
 * missing keys read as false.
 */
package app.manager

import config.store.KeyValueStore

object PreferenceHelper {


    fun getBoolean(title: String, name: String): Boolean = KeyValueStore.getBoolean("${title}_$name", false)

    fun putBoolean(title: String, name: String, value: Boolean): Boolean = KeyValueStore.putBoolean("${title}_$name", value)
}
