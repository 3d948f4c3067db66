package navigation

import android.content.Intent

private val SOURCES = setOf(
    "keyboard_setting",
    "kb_emoji",
    "keyboard_sound",
    "kb_cool_font_recom",
    "kb_cool_font_my",
    "sticker_store_textface",
)

/**
 * Intents without a "key_source" extra are always allowed; otherwise the given source must be a known one.
 */
fun isAllowed(intent: Intent, source: String?): Boolean {
    if (!intent.hasExtra("key_source")) {
        return true
    }
    // The source argument is checked, not the extra's value. A null source is never allowed.
    return SOURCES.contains(source)
}
