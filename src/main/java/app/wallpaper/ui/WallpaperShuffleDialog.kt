/*
 * Shows a bottom sheet whose window is undimmed and transparent, so only its own layout appears
 * over the screen, and loads a drawable into its photo image. onCreateDialog installs a show
 * listener, so the styling runs when the dialog is shown, after its views exist. The image is
 * requested at 120x220 dp, center-cropped when it decodes as an animated WebP, and given 8 dp
 * rounded corners.
 */
package app.wallpaper.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import app.binding.GalriLiaGuideDialogBinding
import base.BaseBottomSheetFragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import config.store.DimenUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class WallpaperShuffleDialog : BaseBottomSheetFragment<GalriLiaGuideDialogBinding>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { d ->
            applyBottomSheetStyle(dialog, d)
        }
        return dialog
    }

    private fun applyBottomSheetStyle(dialog: Dialog, d: DialogInterface) {
        // d is the dialog being shown; any dialog that is not a BottomSheetDialog is left
        // unstyled.
        val bottomSheetDialog = d as? BottomSheetDialog ?: return
        bottomSheetDialog.window?.let { window ->
            val layoutParams = window.attributes
            // A dimAmount of 0 leaves the screen behind the sheet undimmed; the attributes are
            // assigned back so the window picks up the change.
            layoutParams.dimAmount = 0f
            window.attributes = layoutParams
        }
        val bottomSheet: FrameLayout? =
            bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
        // The sheet container and the window background are both cleared, so only the inflated
        // layout's own background shows.
        bottomSheet?.background = null
        bottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bottomSheetDialog.setCanceledOnTouchOutside(true)

        bottomSheetDialog.findViewById<ImageView?>(R.id.iv_photo_shuffle)?.let {
            // Glide is bound to the dialog's context, while the application context is used only
            // for dp-to-pixel conversion.
            val context = dialog.context ?: return@let
            val ctx = AppContextHolder.instance.context
            Glide.with(context)
                .load(R.drawable.iv_photo_shuffle)
                .override(
                    DimenUtils.dpToPx(ctx, 120f),
                    DimenUtils.dpToPx(ctx, 220f),
                )
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .transform(RoundedCornersTransformation(DimenUtils.dpToPx(ctx, 8f), 0))
                .into(it)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): GalriLiaGuideDialogBinding {
        return GalriLiaGuideDialogBinding.inflate(inflater, container, false)
    }
}
