/*
 * Routes keyboard setup in a single pass. onCreate checks whether any enabled input method belongs
 * to this package, then opens either the system input method settings or the input method picker.
 * It finishes at once, so the activity never shows a screen of its own. start builds the intent
 * that launches it from any context.
 */
package com.android.inputmethod.latin.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

/**
 * Takes the user through keyboard setup: to the system's keyboard list while this keyboard is not
 * enabled, else to the keyboard picker.
 */
class SetupWizardDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The match is on package name only, so any enabled input method from this app counts as
        // enabled.
        if (imm.enabledInputMethodList.none { it.packageName == packageName }) {
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        } else {
            imm.showInputMethodPicker()
        }
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, fromHome: Boolean) {
            val intent = Intent(context, SetupWizardDialogActivity::class.java)
            intent.putExtra("from_home", fromHome)
            // An activity started from a context that is not an activity, such as the application,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
