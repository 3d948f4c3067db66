/*
 * Decides for each editor whether sticker suggestions may show. onStartInput clears the candidate
 * store and records whether the new editor is a non-password field, and isShown combines that with
 * the stored on/off preference.
 */
package app.suggest

import android.text.InputType
import android.view.inputmethod.EditorInfo
import app.config.ToggleSetting
import config.store.PrefUtils

/**
 * Decides whether sticker suggestions may pop up: the setting is on and the editor is not a
 * password field.
 */
class CandidateFilter(private val store: LocalCandidateStore) : ToggleSetting {
    /**
     * This is false until the first onStartInput, so nothing shows before an editor has started.
     */
    private var editorAllowed = false

    override var isEnabled: Boolean
        get() = PrefUtils.getBoolean(KEY_ENABLED, true)
        set(value) = PrefUtils.putBoolean(KEY_ENABLED, value)

    override val isShown: Boolean
        get() = isEnabled && editorAllowed

    fun onStartInput(editor: EditorInfo?) {
        store.clearCache()
        editorAllowed = editor != null && !isPassword(editor.inputType)
    }

    private fun isPassword(inputType: Int): Boolean {
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        // Number fields also need the class check, because their password variation has the same
        // value as a text variation (the URI one), which would otherwise match too.
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
            ((inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER &&
                variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)
    }

    private companion object {
        const val KEY_ENABLED = "sticker_suggestion_enabled"
    }
}
