/*
 * Builds the pair used for watermarking: a BitmapFileLoader to read images and a
 * CoverOverlayWriter to composite them.
 */
package image.watermark

class AltWatermarkFactory : WatermarkFactory {

    override fun getLoader(): BitmapFileLoader {
        return BitmapFileLoader()
    }

    override fun getCompositor(): CoverOverlayWriter {
        return CoverOverlayWriter()
    }
}
