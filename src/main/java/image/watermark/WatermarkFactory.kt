/*
 * Supplies the matching loader and compositor for one watermarking implementation.
 */
package image.watermark

interface WatermarkFactory {

    fun getLoader(): BitmapLoader

    fun getCompositor(): ImageCompositor
}
