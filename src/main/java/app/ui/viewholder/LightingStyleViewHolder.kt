/*
 * Renders one LightingStyle in a list row with a rounded preview, a selection marker and a Lottie
 * download overlay. The constructor resolves the four views once from item_lighting_style. bind
 * sets the marker and starts or cancels the animation from isDownloading. It always issues a new
 * Glide request for styleImage, so a reused row's image is replaced on every bind.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingStyle
import com.bralerix.application.AppContextHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import config.store.DimenUtils

class LightingStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val styleImage: ImageView = itemView.findViewById(R.id.iv_lighting_style)
    private val selectedView: View = itemView.findViewById(R.id.view_lighting_style_selected)
    private val progressLayout: View = itemView.findViewById(R.id.layout_lighting_style_progress)
    private val progressAnimation: LottieAnimationView =
        itemView.findViewById(R.id.lav_lighting_style_progress)

    fun bind(lightingStyle: LightingStyle, selected: Boolean) {
        (if (selected) View.VISIBLE else View.GONE)
            .let {
                if (selectedView.visibility != it) selectedView.visibility = it
            }

        val pVisibility: Int
        // The overlay's visibility and the animation state switch together: shown and playing
        // while downloading, hidden and cancelled otherwise.
        if (lightingStyle.isDownloading) {
            pVisibility = View.VISIBLE
            progressAnimation.playAnimation()
        } else {
            pVisibility = View.GONE
            progressAnimation.cancelAnimation()
        }
        if (progressLayout.visibility != pVisibility) progressLayout.visibility = pVisibility

        // A null stylePreview is still passed to Glide, which clears the old image and sets the error drawable.
        lightingStyle.stylePreview.let {
            // The same 12 dp drawable serves as both placeholder and error image. The options end
            // with a rounded-corners transform whose 12 dp radius is converted by
            // DimenUtils.dp2px, with zero margin. DiskCacheStrategy.DATA caches only the source
            // data on disk.
            Glide.with(itemView.context)
                .load(it)
                .apply(
                    com.bumptech.glide.request.RequestOptions().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .error(R.drawable.img_placeholder_corners_12dp)
                        .placeholder(R.drawable.img_placeholder_corners_12dp)
                        .transform(
                            RoundedCornersTransformation(
                                DimenUtils.dp2px(AppContextHolder.getInstance().context, 12f), 0
                            )
                        )
                ).into(styleImage)
        }
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): LightingStyleViewHolder {
            val view = inflater.inflate(R.layout.item_lighting_style, parent, false)
            return LightingStyleViewHolder(view)
        }
    }
}
