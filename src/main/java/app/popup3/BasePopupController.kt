/*
 * Queues keyword lookups for the ZalvaNor popup on a main-looper handler and filters the results
 * before passing them on. requestNetPopup skips blank keywords or ones already queued, and
 * enqueues a message whose what code is the keyword's hash. It wraps the callback in a listener
 * that drops results once the title, the editor text or the time limit no longer fit. Results that
 * pass go through showNewMultiPopup to the callback, and reportSuggestion packs a result with the
 * editor's package and a channel for PopupManager to show.
 */
package app.popup3

import android.os.Looper
import android.os.Message
import android.view.inputmethod.EditorInfo
import app.config.NameProvider
import app.config.StatsProvider
import app.popup2.PopupQueryHandler
import callback.ZalvaNorSuggestCallback
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendGroup
import com.bralerix.inputmethod.keyboard.pop.flash.model.zalvanor.gif.ZalvaNorSuggest
import config.store.Logger
import zalvanor.view.ZalvaNor
import inputhelper.InputController
import popup.PopupData
import popup.PopupManager
import recommend.RecommendGroupListener
import sticker.GiphyStickerFetcher
import sticker.StickerFetcher

abstract class BasePopupController(
    val popupConfigHelper: StatsProvider,
    val tagMatcherImpl: NameProvider
) {

    /**
     * Created on first use and then reused for every later request from this controller.
     */
    private var requestProxy: StickerFetcher? = null

    private val requestProxyInstance: StickerFetcher
        get() {
            if (requestProxy == null) {
                requestProxy = GiphyStickerFetcher()
            }
            return requestProxy!!
        }

    private val handler: PopupQueryHandler

    init {
        // Bound to the main looper, so queued requests are dispatched on the main thread whatever
        // thread enqueues them.
        handler = PopupQueryHandler(Looper.getMainLooper())
    }

    /**
     * The what code comes from String.hashCode, so tags that differ in case get different codes,
     * while two tags with the same hash count as the same pending request.
     */
    private fun tagHash(tag: String): Int {
        return tag.hashCode()
    }

    /**
     * 构造泡泡推荐结果并回调，当前泡泡已展示相同结果时直接返回
     */
    private fun showNewMultiPopup(
        multiGroup: MultiRecommendGroup?,
        currentKeyword: String,
        listener: ZalvaNorSuggestCallback<ZalvaNorSuggest>
    ) {
        // A result equal to what the current ZalvaNor already shows is skipped, so the listener is
        // not called again.
        if (PopupManager.getInstance().isShowingClass(ZalvaNor::class.java) && PopupManager.getInstance().isCurrentClass(
                ZalvaNor::class.java
            )
        ) {
            if (multiGroup != null && PopupManager.getInstance().matchesZalvaNorSuggest(multiGroup)) {
                Logger.log("popup", "match showNewMultiPopup return")
                return
            }
        }
        // A null group still reaches the listener, with only the trimmed keyword set.
        val suggest = ZalvaNorSuggest()
        suggest.setMultiGroup(multiGroup)
        suggest.setKeyWord(currentKeyword.trim())
        listener.onSuggested(suggest, false)
    }

    /**
     * 是否有该关键字的待处理请求
     */
    fun hasPendingRequest(tag: String): Boolean {
        // Only messages still waiting in the queue count. Once the handler has taken a message,
        // the same tag can be enqueued again.
        return handler.hasMessages(tagHash(tag))
    }

    /**
     * 请求联网搜索
     */
    protected fun requestNetPopup(
        kbLocale: String,
        callback: ZalvaNorSuggestCallback<ZalvaNorSuggest>,
        tag: String
    ) {
        if (tag.isBlank()) {
            return
        }
        // A keyword whose request is still queued is skipped, so repeated calls before dispatch
        // give one request.
        if (hasPendingRequest(tag)) {
            return
        }
        // 发送搜索请求
        val reqStartTime = System.currentTimeMillis()
        enqueueRequest(tag, kbLocale, object : RecommendGroupListener {
            override fun onCleared() {}

            override fun onGroupSelected(group: MultiRecommendGroup) {
                // The result is dropped once the title has changed. Both sides are trimmed and
                // case is ignored, so tag "cat" still matches title " Cat ".
                if (!tag.trim().equals(tagMatcherImpl.title?.trim(), true)) {
                    return
                }
                val currentContent = InputController.getInstance().getCurrentContent()
                if (currentContent == null) {
                    return
                }
                if (currentContent.isBlank()) {
                    return
                }
                if (!currentContent.contains(tag, true)) {
                    //搜索结果对应的搜索关键字，和当前输入框输入的文本不一致，直接丢弃
                    return
                }
                val finishTime = System.currentTimeMillis()
                val differTime = finishTime - reqStartTime
                // The round trip must fit the configured limit. For example, a request started at
                // 1000 ms and answered at 1800 ms took 800 ms, so it is dropped when the limit is
                // 500.
                if (differTime > popupConfigHelper.getTimestamp()) {
                    Logger.log("popup", "match -> requestNetThread -> showNewMultiPopup timeout ")
                    return
                }
                showNewMultiPopup(group, tag, callback)
            }
        }, 0)
    }

    /**
     * 发送请求
     * @param tag 请求关键字
     * @param kbLocale 语言
     * @param listener 搜索结果回调
     * @param pendingTimeout 延迟发送的毫秒数，小于0时按0处理
     */
    fun enqueueRequest(
        tag: String, kbLocale: String?,
        listener: RecommendGroupListener?, pendingTimeout: Int
    ) {
        var pendingTimeout = pendingTimeout
        if (pendingTimeout < 0) pendingTimeout = 0
        val msg = Message.obtain(
            handler, tagHash(tag), PopupQueryHandler.PopupParams(
                tag, kbLocale,
                requestProxyInstance, listener
            )
        )
        handler.sendMessageDelayed(msg, pendingTimeout.toLong())
    }

    /**
     * 展示收到的推荐数据
     * @param multiGroup 多关键字结果
     * @param editorInfo 编辑框
     * @param channel 渠道
     */
    fun reportSuggestion(
        multiGroup: ZalvaNorSuggest?,
        editorInfo: EditorInfo?,
        channel: String
    ) {
        // Nothing is shown without an editor or a result. PopupData slot 0 holds the suggestion,
        // slot 1 the editor's package name and slot 2 the channel.
        if (editorInfo == null) {
            return
        }
        if (multiGroup == null) {
            return
        }
        val popupData = PopupData()
        popupData.put(0, multiGroup)
        popupData.put(1, editorInfo.packageName)
        popupData.put(2, channel)
        PopupManager.getInstance().show(ZalvaNor::class.java, popupData)
    }
}
