package app.ui.click

/** Told when the theme being edited has changed and was applied to the keyboard. */
interface ThemeListener {
    fun onApplied()
}
