package ads.mediation

import com.synovik.mediation.model.AdSource

/**
 * Class having references to the Views within any native ad. Used in
 * certain [NativeAdLoader.showAd] methods to automatically bind native ad assets to
 * their respective views.
 */
class NativeViewBinder private constructor(builder: Builder) {
    /**
     * Values are read from the builder once in the constructor. Later setter calls on that builder
     * do not change this binder.
     */
    val adSource = builder.adSource
    val layoutId = builder.layoutId
    val titleId = builder.titleId
    val bodyId = builder.bodyId
    val callToActionId = builder.callToActionId
    val iconId = builder.iconId
    val mediaId = builder.mediaId
    val adChoicesId = builder.adChoicesId
    private val extras = builder.extras


    /**
     * layoutId is required. Each view id stays 0 when its setter is not called.
     */
    class Builder(val layoutId: Int) {
        /**
         * Stays null unless set. NativeAdLoader.showAd matches binders to ad units by this value.
         */
        @AdSource
        internal var adSource: String? = null

        internal var titleId = 0

        internal var bodyId = 0

        internal var callToActionId = 0

        internal var iconId = 0

        internal var mediaId = 0

        internal var adChoicesId = 0

        /**
         * The map is only created on first access.
         */
        internal val extras: MutableMap<String, Int> by lazy {
            HashMap(4)
        }


        fun setAdSource(@AdSource adSource: String) = apply { this.adSource = adSource }

        /**
         * id to the title [TextView] inside the custom ad layout, if applicable.
         */
        fun setTitleId(titleId: Int) = apply { this.titleId = titleId }

        /**
         * id to the body [TextView] inside the custom ad layout, if applicable.
         */
        fun setBodyId(bodyId: Int) = apply { this.bodyId = bodyId }

        /**
         * id to the call-to-action [TextView] inside the custom ad layout, if
         * applicable.
         */
        fun setCallToActionId(callToActionId: Int) =
            apply { this.callToActionId = callToActionId }


        /**
         * id to the media view inside the custom ad layout, if
         * applicable.
         */
        fun setMediaId(mediaId: Int) =
            apply { this.mediaId = mediaId }


        /**
         * id to the icon view inside the custom ad layout, if
         * applicable.
         */
        fun setIconId(iconId: Int) = apply { this.iconId = iconId }



        /**
         * Returns an [NativeViewBinder] constructed using the parameters set on this
         * [Builder].
         */
        fun build() = NativeViewBinder(this)
    }
}
