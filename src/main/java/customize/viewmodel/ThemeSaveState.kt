/*
 * Four save-page states, adding APPLIED to the three in ApplyStatus.
 */
package customize.viewmodel

enum class ThemeSaveState {
    UNLOCK,
    APPLY,
    COMPLETE,
    APPLIED
}
