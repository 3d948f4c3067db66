package feature

import android.text.InputType
import android.view.inputmethod.EditorInfo
import app.icon.KeyboardSettings
import com.bralerix.inputmethod.keyboard.KeyboardRefresher
import keyboard.KeyboardModeSource
import service.ServiceLocator
import service.ServiceType

/**
 * The keyboard's current mode switches: floating keyboard for this orientation, and whether the
 * current field takes suggestions.
 */
class FeatureFlags private constructor() {

    /** True for fields that must get no suggestions (passwords, no-suggestion fields). */
    var isDisabled = false
        private set

    private val settings: KeyboardSettings
        get() = ServiceLocator.getService(ServiceType.SERVICE_SETTING) as KeyboardSettings

    private val isPortrait: Boolean
        get() = KeyboardModeSource.getInstance().orientation != 2

    fun isFloatEnabled(): Boolean = settings.isFloatingMode(isPortrait)

    /** The keys are laid out again, at the float size or back at the full one. */
    fun setFloatEnabled(enabled: Boolean) {
        settings.setFloatingMode(enabled, isPortrait)
        KeyboardRefresher.refresh()
    }

    fun isFloatingKeyboard(): Boolean = isFloatEnabled()

    /** The floating keyboard may sit right at the screen edge. */
    fun getMinMargin(): Int = 0

    fun onStartInputView(attr: EditorInfo?, restarting: Boolean) {
        val inputType = attr?.inputType ?: InputType.TYPE_NULL
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        isDisabled = inputType == InputType.TYPE_NULL ||
            inputType and InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS != 0 ||
            variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
    }

    companion object {
        private val flags by lazy { FeatureFlags() }

        @JvmStatic
        fun getInstance(): FeatureFlags = flags
    }
}
