package app.zallerio

import app.lottie.EventLogger
import panel.PanelType

/**
 * Closes the cool font selector bar panel and tells the listener.
 */
internal object ZalleRioSelector {
    private var listener: SelectorListener? = null

    @JvmStatic
    fun getListener(): SelectorListener? {
        return listener
    }

    @JvmStatic
    fun setListener(listener: SelectorListener) {
        ZalleRioSelector.listener = listener
    }
    
    @JvmStatic
    fun notifyBarVisible() {
        val panelName = PanelType.EXTRA_COOL_FONT_SELECTOR_BAR
        if (EventLogger.isPanelShowing(panelName)) {
            EventLogger.closePanel(panelName)
        }

        listener?.onBarVisible()
    }
}
