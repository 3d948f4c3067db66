/*
 * Builds a title row whose success text is painted with a three-colour horizontal gradient; the
 * shader is set once in the factory, and the holder has no bind step.
 */
package app.ui.viewholder

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperSuccessBinding

class GradientTitleHolder(private val binding: WallpaperSuccessBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object GradientTitleHolderFactory {
        fun create(parent: ViewGroup): GradientTitleHolder {
            val binding =
                WallpaperSuccessBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val color = intArrayOf(
                Color.parseColor("#FFFFE817"),
                Color.parseColor("#FFCF25FF"),
                Color.parseColor("#FF59D0FF")
            )
            val position = floatArrayOf(0f, 0.2f, 0.5f)
            // The gradient width is textSize times character count, a rough width estimate: 48px
            // text with 10 characters spans 0 to 480px, colours sit at 0, 96 and 240px, and CLAMP
            // keeps the third colour past 240px. It is not recomputed if the text or size changes
            // later.
            val linearGradient = LinearGradient(
                0f, 0f,
                binding.successText.paint.textSize * binding.successText.text.length
                        + 0f,
                0f,
                color,
                position,
                Shader.TileMode.CLAMP
            )
            binding.successText.paint.shader = linearGradient
            return GradientTitleHolder(binding)
        }
    }
}
