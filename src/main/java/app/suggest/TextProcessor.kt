package app.suggest

import app.config.NameProvider

/**
 * Takes the last typed word of the text before the cursor; it becomes the popup's keyword.
 */
class TextProcessor : NameProvider {
    override var title: String = ""
        private set

    fun process(text: String): String? {
        val word = text.trimEnd().substringAfterLast(' ').trim { !it.isLetterOrDigit() }
        title = word
        return word
    }
}
