package ui.tag

import android.view.View

/**
 * Attaches a ViewTag to this view under the ViewTagKeys.VIEW_TAG key.
 */
fun View.setViewTag(tag: ViewTag) {
    setTag(ViewTagKeys.VIEW_TAG, tag)
}
