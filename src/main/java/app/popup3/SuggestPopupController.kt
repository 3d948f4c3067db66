/*
 * Drives the ZalvaNor suggestion popup for the keyboard. It takes the current title, normalises it
 * and hands it to the base controller's queued request. When results arrive, it shows the popup
 * for a non-empty result and hides it for an empty one. All showing and hiding is posted to a
 * main-looper handler.
 */
package app.popup3

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.config.NameProvider
import app.config.StatsProvider
import callback.ZalvaNorSuggestCallback
import com.android.inputmethod.latin.LatinIME
import com.bralerix.inputmethod.keyboard.pop.flash.model.zalvanor.gif.ZalvaNorSuggest
import config.store.Logger
import zalvanor.view.ZalvaNor
import popup.PopupManager
import java.util.Locale

/**
 * 控制泡泡的展示逻辑
 */
class SuggestPopupController(
    popupConfigHelper: StatsProvider,
    tagMatcherImpl: NameProvider
) :
    BasePopupController(
        popupConfigHelper,
        tagMatcherImpl
    ) {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 仅仅请求泡泡服务
     */
    fun requestPopupSuggestions(context: Context, kbLocale: String) {
        val currentKeyword: String? = tagMatcherImpl.title
        if (currentKeyword == null) {
            return
        }
        if (currentKeyword.isBlank()) {
            return
        }
        // Each request gets its own callback, and each callback posts its result to the main
        // handler.
        val listener: ZalvaNorSuggestCallback<ZalvaNorSuggest> = SuggestCallback()
        // Trimmed and lowercased with the default locale. The base controller compares the tag to
        // the title while ignoring case, so the lowercased form still matches.
        val match: String = currentKeyword.trim().lowercase(Locale.getDefault())
        requestNetPopup(kbLocale, listener, match)
    }

    fun onPopupRefresh(context: Context, kbLocale: String) {

    }

    fun postHideSuggestPop() {
        // Posting keeps the dismiss on the main thread whatever thread calls this.
        mainHandler.post { this.hideSuggestPop() }
    }

    /**
     * popup服务查询返回的结果进行显示
     */
    private inner class SuggestCallback : ZalvaNorSuggestCallback<ZalvaNorSuggest> {
        override fun onSuggested(suggest: ZalvaNorSuggest, local: Boolean) {
            mainHandler.post {
                // An empty result hides any ZalvaNor still showing instead of leaving an old
                // suggestion on screen; the hide is posted again, so it runs one message later.
                if (!(suggest.getMultiGroupList().isEmpty())) {
                    // The channel is empty here. If there is no current editor info,
                    // reportSuggestion returns and nothing is shown.
                    reportSuggestion(suggest, LatinIME.getInstance().currentInputEditorInfo, "")
                } else {
                    Logger.log("popup", "match onSuggestedWords suggest null return")
                    postHideSuggestPop()
                }
            }
        }
    }

    private fun hideSuggestPop() {
        // dismiss is called only while a ZalvaNor is showing, so an empty result with no popup on
        // screen does nothing.
        if (PopupManager.getInstance().isShowingClass(ZalvaNor::class.java)) {
            Logger.log("popup", "match hideSuggestPop")
            PopupManager.getInstance().dismiss()
        }
    }
}
