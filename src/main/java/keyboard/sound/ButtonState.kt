/*
 * The four states the sound detail screen's action button can show.
 */
package keyboard.sound

enum class ButtonState {
    APPLIED,
    APPLY,
    DOWNLOAD,
    DOWNLOADING
}
