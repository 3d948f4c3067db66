/*
 * Renders one Sound in a list row with a selection marker, a Lottie progress overlay while it
 * downloads, and its icon. bind runs on each reuse and resets all three parts from the Sound's
 * current state. A row previously used for another sound therefore does not keep its marker,
 * animation or image.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound

class LightingSoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val soundImage: ImageView = itemView.findViewById(R.id.iv_lighting_sound)
    private val progressLayout: View =
        itemView.findViewById(R.id.layout_lighting_sound_progress)
    private val progressAnimation: LottieAnimationView =
        itemView.findViewById(R.id.lav_lighting_sound_progress)
    private val selectedView: View = itemView.findViewById(R.id.view_lighting_sound_selected)

    fun bind(sound: Sound, selected: Boolean) {
        (if (selected) {
            View.VISIBLE
        } else {
            View.GONE
        }).let {
            if (selectedView.visibility != it) selectedView.visibility = it
        }

        val pVisibility: Int
        // The Lottie animation plays only while isDownloading is true and is cancelled otherwise,
        // so it never keeps running behind the hidden overlay.
        if (sound.isDownloading) {
            pVisibility = View.VISIBLE
            progressAnimation.playAnimation()
        } else {
            pVisibility = View.GONE
            progressAnimation.cancelAnimation()
        }
        if (progressLayout.visibility != pVisibility) progressLayout.visibility = pVisibility

        // Sounds of type 5 load their preview through Glide. Every other type resolves sound.icon
        // as a drawable resource name in this app's package.
        if (sound.type == 5) {
            Glide.with(itemView.context).load(sound.preview).into(soundImage)
        } else {
            var context = itemView.context
            // getIdentifier returns 0 when no drawable with that name exists; the default
            // sound_item_img is then used.
            var id = context.resources.getIdentifier(sound.icon, "drawable", context.packageName)
            if (id == 0) {
                context = itemView.context
                id = R.drawable.sound_item_img
            }
            // If fetching the drawable throws, the stack trace is printed and the default image is
            // set instead.
            try {
                soundImage.setImageDrawable(ContextCompat.getDrawable(context, id))
            } catch (e: Exception) {
                e.printStackTrace()
                soundImage.setImageResource(R.drawable.sound_item_img)
            }
        }
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): LightingSoundViewHolder {
            val view = inflater.inflate(R.layout.item_lighting_sound, parent, false)
            return LightingSoundViewHolder(view)
        }
    }
}
