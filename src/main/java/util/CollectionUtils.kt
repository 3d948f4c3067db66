package util

import customtheme.CustomTheme

/** Puts the most recently made custom themes first (their key names carry the creation time). */
fun reorder(themes: MutableList<CustomTheme>) {
    themes.sortByDescending { it.keyName }
}
