/*
 * Relays a loaded parallax image to the given callbacks in a fixed order: the image, every layer
 * bitmap, the masks of layers that have one, then onLoad last.
 */
package parallax

import android.graphics.Bitmap
import com.zalrara.parallax.image.feature.parallax.model.ParallaxImage

class ParallaxLoadCallbacks(
        private val onImage: (parallaxImage: ParallaxImage) -> Unit,
        private val onLayerBitmap: (layerIndex: Int, layerBitmap: Bitmap) -> Unit,
        private val onLayerMask: (layerIndex: Int, layerBitmap: Bitmap) -> Unit,
        private val onLoad: () -> Unit
) {
    fun release() {

    }

    fun notifyImageLoaded(parallaxImage: ParallaxImage) {
        onImage(parallaxImage)

        parallaxImage.layers.forEach {
            onLayerBitmap(it.index, it.bitmap)
        }

        parallaxImage.layers.forEach {
            // Layers without a mask are skipped.
            it.mask?.let { mask -> onLayerMask(it.index, mask.bitmap) }
        }

        onLoad()
    }
}
