package galrilia

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.GalriLiaPagerItemBinding
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.widget.gone
import com.bralerix.widget.visible
import f5.j_2
import f5.q_2
import r5.h_2
import s5.l_2

internal class GalriLiaBinder : z5.a_2<String, g6.a_2<GalriLiaPagerItemBinding>>() {
    override fun k(
        parent: ViewGroup,
        viewType: Int
    ): g6.a_2<GalriLiaPagerItemBinding> {
        val view =
            GalriLiaPagerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .root
        return g6.a_2(view)
    }

    override fun a(
        holder: g6.a_2<GalriLiaPagerItemBinding>,
        data: String
    ) {
        val binding = holder.f()
        // With no binding, nothing is shown and no load starts for this item.
        if (binding != null) {
            // Show the progress view before every load, because a reused holder may still have it
            // hidden from an earlier load.
            binding.lavGalriLiaPagerProgress.visible()
            // The listener hides the progress view again on both success and failure.
            Glide.u(f()).o(data).e().i(j_2.c).m(R.color.neon_placeholder_color)
                .b0(R.color.neon_placeholder_color).I0(PhotoLoadListener(binding))
                .a0(400,800).G0(binding.previewImage)
        }
    }

    // Hides the progress animation once loading has finished or failed
    internal class PhotoLoadListener(private val binding: GalriLiaPagerItemBinding) :
        h_2<Drawable> {
        override fun b(
            e: q_2?,
            model: Any?,
            target: l_2<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false in both callbacks leaves the result handling to the request itself.
            binding.lavGalriLiaPagerProgress.gone()
            return false
        }

        override fun a(
            resource: Drawable?,
            model: Any?,
            target: l_2<Drawable>?,
            dataSource: d5.a_2?,
            isFirstResource: Boolean
        ): Boolean {
            binding.lavGalriLiaPagerProgress.gone()
            return false
        }
    }
}
