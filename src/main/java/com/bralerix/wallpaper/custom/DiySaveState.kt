package com.bralerix.wallpaper.custom

/**
 * The edit panel a text layer was left on: its text style, its colour, or none (done).
 */
sealed class DiySaveState {
    object DiySaveStateText : DiySaveState()
    object DiySaveStateColor : DiySaveState()
    object DiySaveStateDone : DiySaveState()
}
