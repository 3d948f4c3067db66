/*
 * Shows one LightingEffect in a list row as a preview image plus a selection marker.
 * Factory.create inflates item_lighting_effect, and the constructor looks up both views once. bind
 * then only updates the marker's visibility and starts or clears the Glide load each time a row is
 * reused.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingEffect

class LightingEffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val effectImage: ImageView = itemView.findViewById(R.id.iv_lighting_effect)
    private val selectedView: View = itemView.findViewById(R.id.view_lighting_effect_selected)

    /**
     * Visibility is written only when it differs from the current value.
     */
    fun bind(lightingEffect: LightingEffect, selected: Boolean) {
        (if (selected) View.VISIBLE else View.GONE)
            .let {
                if (selectedView.visibility != it) selectedView.visibility = it
            }

        // A null preview cancels any pending load and clears the image view.
        lightingEffect.effectPreview?.let {
            // centerInside keeps the whole preview visible within the view. DiskCacheStrategy.DATA
            // caches the fetched source data on disk rather than the resized result.
            Glide.with(itemView.context)
                .load(it)
                .apply(com.bumptech.glide.request.RequestOptions().centerInside().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                .into(effectImage)
        } ?: Glide.with(itemView.context).clear(effectImage)
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): LightingEffectViewHolder {
            val view = inflater.inflate(R.layout.item_lighting_effect, parent, false)
            return LightingEffectViewHolder(view)
        }
    }
}
