package ads.mediation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import config.store.Logger

/**
 * Views of a native ad layout, looked up by the ids of a [NativeViewBinder].
 */
class NativeAdViews private constructor () {
    var rootView: View? = null
    var titleView: TextView? = null
    var bodyView: TextView? = null
    var callToActionView: TextView? = null
    var mediaView: View? = null
    var iconView: ImageView? = null

    companion object {

        /**
         * Creates an [NativeAdViews] from the views inside [view]; returns empty
         * views if one of them has an unexpected type.
         */
        fun create(view: View, viewBinder: NativeViewBinder): NativeAdViews {
            // rootView is set first. A cast failure returns fresh views, though, so every field is
            // null in that case.
            val adViews = NativeAdViews()
            adViews.rootView = view
            // findViewById casts to the declared type. A view of the wrong class throws
            // ClassCastException at assignment.
            try {
                adViews.titleView = view.findViewById(viewBinder.titleId)
                adViews.bodyView = view.findViewById(viewBinder.bodyId)
                adViews.callToActionView = view.findViewById(viewBinder.callToActionId)
                adViews.mediaView = view.findViewById(viewBinder.iconId)
                adViews.iconView = view.findViewById(viewBinder.mediaId)
            } catch (e: ClassCastException) {
                Logger.log("Could not cast from id in ADMNativeViewBinder to expected View type " + e.message)
                return NativeAdViews()
            }

            return adViews
        }
    }
}
