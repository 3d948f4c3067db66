/*
 * Click callback forwarding every click to the fragment's openWatchAds.
 */
package app.wallpaper.ui

import android.view.View

class BackClickListener(private val fragment: ThemeIconFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.openWatchAds()
    }
}
