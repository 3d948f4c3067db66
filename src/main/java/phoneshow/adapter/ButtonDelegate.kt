/*
 * Binds a Button item to a row holding two images, loaded from its accept and decline sources.
 * While both loads run, a loading animation plays. Both Glide requests report to one shared
 * completion callback that counts down, and only the second report decides what the row shows. If
 * both loads succeed, both images appear. If either fails, a third image appears instead, and
 * clicking it resets the row and starts both loads again. A fourth image mirrors the item's
 * selected state.
 */
package phoneshow.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible

import app.binding.ItemButtonBinding

import com.chad.library.adapter.base.binder.BaseItemBinder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bralerix.phoneshow.model.Button

import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import app.ui.click.DebouncedClickListener

class ButtonDelegate : BaseItemBinder<Button, BaseDataBindingHolder<ItemButtonBinding>>() {

    /**
     * Each call makes its own counter and flag, so a retry starts from a fresh count of two
     * pending loads.
     */
    private fun loadButtonImages(item: Button, binding: ItemButtonBinding) {
        val context = binding.root.context
        // Number of outstanding loads, one for each request below. Each listener callback
        // decrements it once.
        val loadedCount = AtomicInteger(2)
        // Stays true only while no load has failed. A failure in either request clears it.
        val isAcceptSuccess = AtomicBoolean(true)
        // For example, if the accept load succeeds (count 1) and the decline load fails (count 0,
        // flag false), the animation stops and only imageThird becomes visible.
        val onImageLoaded: () -> Unit = {
            if (loadedCount.decrementAndGet() == 0) {
                binding.animationView.cancelAnimation()
                binding.animationView.isVisible = false
                if (isAcceptSuccess.get()) {
                    binding.imageFirst.isVisible = true
                    binding.imageSecond.isVisible = true
                } else {
                    binding.imageThird.isVisible = true
                }
            }
        }
        // Clearing both targets first cancels earlier requests on these views, so a stale load
        // from a recycled row cannot land here.
        Glide.with(context).clear(binding.imageFirst)
        Glide.with(context).clear(binding.imageSecond)
        Glide.with(context)
            .load(item.accept)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    isAcceptSuccess.set(false)
                    onImageLoaded()
                    // Returning false still lets Glide apply its normal failure handling to the
                    // target.
                    return false
                }
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    onImageLoaded()
                    return false
                }
            })
            .into(binding.imageFirst)
        Glide.with(context)
            .load(item.decline)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    // A failure in the decline load clears the same shared flag, so the row shows
                    // the retry image whichever request failed.
                    isAcceptSuccess.set(false)
                    onImageLoaded()
                    return false
                }
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    onImageLoaded()
                    return false
                }
            })
            .into(binding.imageSecond)
    }

    /**
     * Inflates the item layout detached from its parent and wraps the root in a data-binding
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDataBindingHolder<ItemButtonBinding> {
        val root = ItemButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        return BaseDataBindingHolder<ItemButtonBinding>(root)
    }

    /**
     * Holders are recycled, so every bind first resets all images to hidden and restarts the
     * loading animation before requesting images.
     */
    override fun convert(helper: BaseDataBindingHolder<ItemButtonBinding>, item: Button) {
        helper.dataBinding?.let { binding ->
            binding.imageFirst.isVisible = false
            binding.imageSecond.isVisible = false
            binding.imageThird.isVisible = false
            binding.animationView.isVisible = true
            binding.animationView.playAnimation()
            loadButtonImages(item, binding)
            // Debounced retry: hides the retry image, shows the animation again and reloads both
            // images for the same item.
            binding.imageThird.setOnClickListener(DebouncedClickListener {
                binding.imageThird.isVisible = false
                binding.animationView.isVisible = true
                binding.animationView.playAnimation()
                loadButtonImages(item, binding)
            })
            binding.imageFourth.isVisible = item.isSelected
        }
    }
}
