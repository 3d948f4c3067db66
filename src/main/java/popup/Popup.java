package popup;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * 一个KeyboardPop
 * 可以唯一的标识一个状态，即同一时间只可能有一个KeyboardPop显示出来。
 * 所有需要全局展示的弹框、动画等等都应该继承于此,来保证状态是一致的。
 */
public interface Popup {

    /**
     * 是否已经展示
     *
     * @return 是否已经展示
     */
    boolean isShowing();

    /**
     * BasePopup forwards this to onConfigChanged. PopupManager then dismisses the popup.
     */
    void dispatchConfigurationChanged(Configuration newConfig);

    /**
     * 是否在上层浮层中展示，默认在底部容器中展示
     *
     * @return 是否Overlay
     */
    boolean isOverlay();

    /**
     * 是否支持获取Focus，默认true
     *
     * @return 是否支持获取Focus
     */
    boolean isFocusable();

    /**
     * 是否接收点击外部事件，默认true
     *
     * @return 是否接收点击外部事件
     */
    boolean isOutsideTouchable();

    /**
     * 当前弹框收到隐藏通知时回调。
     * 可用于一些清理工作，如 动画
     */
    void onHide();

    /**
     * PopupManager treats true as a full screen popup being shown.
     */
    boolean isDismissOnBack();

    void dismiss(Bundle data);

    void show(ViewGroup parent, PopupData data);

    /**
     * Called with the same data passed to show; it may be null.
     */
    void setData(@Nullable PopupData data);
}
