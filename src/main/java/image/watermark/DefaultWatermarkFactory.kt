/*
 * Builds the default watermarking pair: a BitmapFileLoader and a CoverOverlayCompositor.
 */
package image.watermark

class DefaultWatermarkFactory : WatermarkFactory {

    override fun getLoader(): BitmapFileLoader {
        return BitmapFileLoader()
    }

    override fun getCompositor(): CoverOverlayCompositor {
        return CoverOverlayCompositor()
    }
}
