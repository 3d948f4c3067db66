/*
 * Labels for the sticker group's action button, set by Sticker2ContentViewModel.
 */
package ads.ui

enum class StickerButtonState {
    APPLY,
    APPLIED,
    DOWNLOAD,
    DOWNLOADING,
    DELETE
}
