package manager

import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

/** Whether the home should warn that this keyboard is not yet enabled and chosen. */
object SetupWarning {
    @JvmStatic
    fun shouldShow(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val enabled = imm.enabledInputMethodList.any { it.packageName == context.packageName }
        val current = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        return !enabled || current == null || !current.startsWith(context.packageName + "/")
    }
}
