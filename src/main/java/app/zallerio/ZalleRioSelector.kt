/*
 * Holds one process-wide listener for the cool font selector bar, and setListener replaces any
 * earlier one. notifyBarVisible closes the bar's panel when EventLogger reports it showing, then
 * tells the listener, if set, that its state changed.
 */
package app.zallerio

import app.lottie.EventLogger
import panel.PanelType
import zallerio.ZalleRioListener

/**
 * Closes the cool font selector bar panel and tells the listener.
 */
internal object ZalleRioSelector {
    private var listener: ZalleRioListener? = null

    @JvmStatic
    fun getListener(): ZalleRioListener? {
        return listener
    }

    @JvmStatic
    fun setListener(listener: ZalleRioListener) {
        ZalleRioSelector.listener = listener
    }
    
    @JvmStatic
    fun notifyBarVisible() {
        val panelName = PanelType.EXTRA_COOL_FONT_SELECTOR_BAR
        if (EventLogger.isPanelShowing(panelName)) {
            EventLogger.closePanel(panelName)
        }

        listener?.onStateChanged()
    }
}
