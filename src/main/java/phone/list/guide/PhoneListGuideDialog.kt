/*
 * Shows the list guide as a bottom sheet with no dim and cleared sheet and window backgrounds, so
 * only the layout's own content appears over the list. onCreateDialog attaches a show listener,
 * and the styling and image loading in onDialogShow run only once the dialog is displayed and its
 * views can be found.
 */
package phone.list.guide

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.binding.PhoneListGuideDialogBinding
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import config.store.DimenUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import base.BaseBottomSheetFragment

class PhoneListGuideDialog : BaseBottomSheetFragment<PhoneListGuideDialogBinding>() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { di ->
                onDialogShow(this, di)
            }
        }
    }

    /**
     * Does nothing unless the shown dialog is a BottomSheetDialog; the changed dimAmount is
     * assigned back through attributes so the window applies it.
     */
    private fun onDialogShow(dialog: Dialog, di: DialogInterface) {
        (di as? BottomSheetDialog)?.let {
            it.window?.run {
                attributes = attributes.also { params -> params.dimAmount = 0f }
            }
            // design_bottom_sheet is the Material container around the content; clearing its
            // background together with a transparent window lets transparent or rounded parts of
            // the layout show through.
            it.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.background = null
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setCanceledOnTouchOutside(true)

            // Loads the guide drawable at a fixed 120 by 220 dp, center-cropping animated WebP
            // frames as well as still images, and rounds its corners by 8 dp with a zero margin.
            it.findViewById<ImageView>(R.id.iv_phone_right)?.let { rIv ->
                dialog.context?.let { c ->
                    Glide.with(c)
                        .load(R.drawable.iv_phone_guide_right)
                        .override(DimenUtils.dpToPx(AppContextHolder.instance.context, 120f), DimenUtils.dpToPx(AppContextHolder.instance.context, 220f))
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .transform(
                            RoundedCornersTransformation(
                                DimenUtils.dpToPx(AppContextHolder.instance.context, 8F),
                                0
                            )
                        )
                        .into(rIv)

                }
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PhoneListGuideDialogBinding {
        return PhoneListGuideDialogBinding.inflate(inflater, container, false)
    }
}
