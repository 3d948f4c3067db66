package callback

/**
 * Receives a sticker suggestion; local tells whether it came without a network request.
 */
interface ZalvaNorSuggestCallback<T> {
    fun onSuggested(suggest: T, local: Boolean)
}
