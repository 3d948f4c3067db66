package app.manager

import android.content.Context
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity
import manager.SetupWarning

/**
 * Whether this keyboard still has to be enabled and chosen, and the setup flow that does it.
 */
class KeyboardSetup {

    fun startSetup(context: Context?, source: String) {
        context ?: return
        SetupWizardDialogActivity.start(context, false)
    }

    companion object {
        private val instance = KeyboardSetup()

        @JvmStatic
        fun getInstance(): KeyboardSetup = instance

        @JvmStatic
        fun needsSetup(context: Context): Boolean = SetupWarning.shouldShow(context)
    }
}
