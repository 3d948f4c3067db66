/*
 * Enumerates the action-button states that ZalleRioContentViewModel publishes through state.
 */
package app.zallerio.viewmodel

enum class ButtonState {
    APPLIED,
    APPLY,
    ADD,
    DOWNLOADING,
    DELETE,
    UNLOCK
}
