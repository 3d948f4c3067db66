/*
 * Keeps at most one popup current for the keyboard and routes show, dismiss and state queries to
 * it. show first dismisses whatever is current. It then reuses the last dismissed instance if that
 * instance has the requested class, or else creates one through the no-argument constructor,
 * places it in the top or bottom container and notifies listeners. dismissCurrent tells the popup
 * and the listeners, keeps a weak reference for reuse, and clears the current popup and its data.
 * show, dismissCurrent and the two class checks lock on the class object.
 */
package popup;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendGroup;
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker;
import com.bralerix.inputmethod.keyboard.pop.flash.model.zalvanor.gif.ZalvaNorSuggest;

import java.lang.ref.WeakReference;
import java.util.List;

import app.lottie.EventLogger;

import config.store.Logger;

import zalvanor.view.ZalvaNor;

public class PopupManager {

    /**
     * Double-checked creation; volatile makes the fully built instance visible to other threads.
     */
    private static volatile PopupManager instance;

    private Popup currentPopup;
    /**
     * Data of the current popup, read back by matchesZalvaNorSuggest and cleared on dismiss.
     */
    private PopupData data;
    //可能同一个弹框，多次展示和消失
    private WeakReference<Popup> popupRef;

    private List<PopupListener> listeners;

    public static PopupManager getInstance() {
        if (null == instance) {
            synchronized (PopupManager.class) {
                if (null == instance) {
                    instance = new PopupManager();
                }
            }
        }

        return instance;
    }

    public void dismissCurrent(Bundle args) {
        synchronized (PopupManager.class) {
            if (currentPopup == null) {
                return;
            }
            Logger.log("xthkb", "KeyboardPopManager dismiss()");
            currentPopup.dismiss(args);
            // Remembering the instance lets the next show of the same class reuse it along with
            // its inflated view; the weak reference lets the instance be collected if nothing else
            // holds it.
            popupRef = new WeakReference<>(currentPopup);
            if (listeners != null && !listeners.isEmpty()) {
                for (PopupListener listener : listeners) {
                    if (listener != null) {
                        // Listeners get the class of the popup being dismissed, which is read
                        // before currentPopup is cleared below.
                        listener.onDismiss(currentPopup.getClass());
                    }
                }
            }
            currentPopup = null;
            data = null;
        }
    }

    public boolean isCurrentClass(Class popupClass) {
        synchronized (PopupManager.class) {
            return currentPopup != null && currentPopup.getClass() == popupClass;
        }
    }

    /**
     * True only when a ZalvaNor is current and the first entries of both lists carry equal
     * non-null tags. Slot 0 of the data must hold a ZalvaNorSuggest.
     */
    public boolean matchesZalvaNorSuggest(MultiRecommendGroup multiRecommendGroup) {
        // Compares the first sticker of the given group with the first entry of the stored
        // ZalvaNorSuggest; tags "a" and "a" match, while a null tag on the given sticker never
        // matches.
        if (currentPopup != null && currentPopup instanceof ZalvaNor) {
            if (multiRecommendGroup == null || multiRecommendGroup.getPopupList() == null || multiRecommendGroup.getPopupList().size() == 0) {
                return false;
            }
            if (data == null) {
                return false;
            }
            Object object = data.get(0);
            if (!(object instanceof ZalvaNorSuggest)) {
                return false;
            }
            ZalvaNorSuggest data = (ZalvaNorSuggest) object;
            if (data.getMultiGroupList().size() == 0) {
                return false;
            }
            MultiRecommendPopupSticker stickerModel = multiRecommendGroup.getPopupList().get(0);
            MultiRecommendPopupSticker suggestModel = data.getMultiGroupList().get(0);
            return stickerModel.getTag() != null && stickerModel.getTag().equals(suggestModel.getTag());
        }

        return false;
    }

    public boolean isShowingClass(Class tag) {
        synchronized (PopupManager.class) {
            // Unlike isCurrentClass, this also requires the popup to report itself as showing, so
            // a popup whose display is still delayed does not count.
            return isPopupShowing() && tag == currentPopup.getClass();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (currentPopup == null) {
            return;
        }

        // The popup sees the new configuration first and is then dismissed, so no popup stays
        // current after a configuration change.
        currentPopup.dispatchConfigurationChanged(newConfig);

        dismiss();
    }

    /**
     * 弹出一个弹框。
     */
    public void show(Class popupClass, @Nullable PopupData data) {
        synchronized (PopupManager.class) {
            Logger.log("xthkb", "KeyboardPopManager showKeyboardPop()");
            // Dismissing first keeps at most one popup current, and it happens even if creating
            // the new popup then fails.
            dismiss();
            Object instance;
            // Reuse happens only on an exact class match; a subclass or a collected reference
            // falls through to newInstance, and if that fails the error is logged and no popup is
            // current.
            if (popupRef != null && popupRef.get() != null && popupRef.get().getClass() == popupClass) {
                instance = popupRef.get();
            } else {
                try {
                    instance = popupClass.newInstance();
                } catch (Exception e) {
                    Logger.logError(e);
                    return;
                }
            }
            // A class that is not a Popup throws here, after the previous popup has already been
            // dismissed.
            if (!(instance instanceof Popup)) {
                throw new RuntimeException("class must be KeyboardPop");
            }
            Popup popup = (Popup) instance;
            currentPopup = popup;
            this.data = data;

            // BasePopup always answers false unless a subclass overrides isOverlay, so its popups
            // go to the bottom container.
            if (popup.isOverlay()) {
                popup.show(EventLogger.getTopContainer(), data);
            } else {
                popup.show(EventLogger.getBottomContainer(), data);
            }

            if (listeners != null && !listeners.isEmpty()) {
                for (PopupListener listener : listeners) {
                    if (listener != null) {
                        listener.onShow(popupClass);
                    }
                }
            }
        }
    }

    public void notifyOnHide() {
        if (currentPopup == null) {
            return;
        }

        // This only forwards the notice; the popup stays current and shown.
        currentPopup.onHide();
    }

    public void clearPopupRef() {
        // Forgets the reusable instance, so the next show of any class creates a new one.
        popupRef = null;
    }

    public void dismiss() {
        dismissCurrent(null);
    }

    /**
     * 是否正在展示一个全屏的弹框
     *
     * @return 是否正在展示一个全屏弹框
     */
    public boolean isFullScreenShowing() {
        return currentPopup != null && currentPopup.isDismissOnBack();
    }

    /**
     * 是否有弹框展示
     *
     * @return 是否有弹框展示
     */
    public boolean isPopupShowing() {
        return (currentPopup != null && currentPopup.isShowing());
    }

    /**
     * PopView 是否可以接收外部的点击事件，
     *
     * @return true则可以响应外部的点击事件
     */
    public boolean isPopupOutsideTouchable() {
        return currentPopup != null && currentPopup.isOutsideTouchable();
    }

    /**
     * PopView 是否可以获取焦点
     *
     * @return 要用 PopView 获取焦点为true
     */
    public boolean isPopupFocusable() {
        return currentPopup != null && currentPopup.isFocusable();
    }


    public interface PopupListener {
        void onShow(Class clz);

        void onDismiss(Class clz);
    }
}
