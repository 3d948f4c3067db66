/*
 * Ties the view's lifecycle to window attachment: attaching marks it STARTED, and detaching marks
 * it DESTROYED.
 */
package com.bralerix.wallpaper.custom.view

import android.view.View

internal class AttachStateListener(
    private val owner: CustomWallpaperView
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        owner.moveLifecycleToStarted()
    }

    override fun onViewDetachedFromWindow(v: View) {
        owner.moveLifecycleToDestroyed()
    }
}
