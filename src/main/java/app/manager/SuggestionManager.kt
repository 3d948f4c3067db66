/*
 * Routes keyboard text changes to a suggestion popup. The init block builds one
 * LocalCandidateStore that the CandidateFilter and SuggestPopupController share, plus one
 * TextProcessor that the controller also uses. onStartInput hands each new editor to the filter,
 * and onTextChanged passes on to startSuggest only text that clears all of its guards.
 */
package app.manager

import android.content.Context
import android.view.inputmethod.EditorInfo
import app.config.StatsProvider
import app.config.ToggleSetting
import app.suggest.CandidateFilter
import app.suggest.LocalCandidateStore
import app.suggest.TextProcessor
import app.popup3.SuggestPopupController
import com.android.inputmethod.latin.LatinIME
import com.android.inputmethod.latin.LatinSettings
import com.bralerix.application.AppContextHolder
import feature.FeatureFlags

object SuggestionManager {

    private val localCandidates: LocalCandidateStore
    private val candidateFilter: CandidateFilter
    private val textProcessor: TextProcessor
    private val suggestionEngine: SuggestPopupController
    private var inputViewActive: Boolean = false

    init {
        val context = AppContextHolder.getInstance().context
        localCandidates = LocalCandidateStore(context)
        candidateFilter = CandidateFilter(localCandidates)
        textProcessor = TextProcessor()
        suggestionEngine = SuggestPopupController(localCandidates, textProcessor)
    }

    fun onStartInput(editor: EditorInfo?, inputViewActive: Boolean) {
        this.inputViewActive = inputViewActive
        candidateFilter.onStartInput(editor)
    }

    fun onTextChanged(text: CharSequence?) {
        if (FeatureFlags.getInstance().isDisabled) return
        if (text == null || text.isBlank()) return
        val inputStr = text.toString()
        // Text containing two consecutive spaces is ignored, as is any text while
        // candidateFilter.isShown is false.
        if (inputStr.contains("  ")) return
        if (!candidateFilter.isShown) return
        // The processed token only gates the request. A null or blank token hides the popup;
        // otherwise the keyboard locale string, such as en_US from Locale.toString, is passed on
        // instead of the token.
        val token = textProcessor.process(inputStr)
        if (token == null || token.isBlank()) {
            clearSuggestions()
            return
        }
        val context = LatinIME.getInstance()
        val kbLocale = LatinSettings.getInstance().locale.toString()
        startSuggest(context, kbLocale)
    }

    fun startSuggest(context: Context, kbLocale: String) {
        suggestionEngine.requestPopupSuggestions(context, kbLocale)
    }

    fun updateSuggest(context: Context, kbLocale: String) = suggestionEngine.onPopupRefresh(context, kbLocale)

    fun getLocalCandidateStore(): StatsProvider = localCandidates

    fun getCandidateFilter(): ToggleSetting = candidateFilter

    fun clearSuggestions() = suggestionEngine.postHideSuggestPop()

    fun resetCache() {
        localCandidates.clearCache()
    }
}
