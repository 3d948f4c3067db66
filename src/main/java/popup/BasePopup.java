/*
 * Base for keyboard popups that inflate one layout, attach it to a container given by the caller
 * and detach it again, tracking whether they are shown. show records the parent and runs
 * showPopup, either at once or after a posted delay. showPopup inflates the view on first use
 * through createView, passes the data to setData, attaches the view and fires onShown. dismiss
 * detaches the view, optionally after a hide animation or a delay, and fires onDismissed. The view
 * is kept between shows, so a reused instance skips inflation and its onCreateView hook.
 */
package popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import app.lottie.EventLogger;

/**
 * 1,确定唯一性（可能有多个弹框，但是同一时间只能有一个显示）
 */
public abstract class BasePopup implements Popup {
    protected ViewGroup parent;

    protected View view;
    private boolean showing = false;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    /**
     * Milliseconds used two ways: how long the view stays attached after onDismissed, and how long
     * showing is postponed when shouldDelayShow returns true; zero means no wait in either case.
     */
    private int dismissDelay = 0;
    private Animation showAnimation;
    private Animation hideAnimation;

    @Override
    public boolean isOverlay() {
        return false;
    }

    @Override
    public boolean isFocusable() {
        return focusable;
    }

    @Override
    public boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    @Override
    public boolean isDismissOnBack() {
        return false;
    }

    /**
     * 默认什么都不做
     */
    @Override
    public void onHide() {

    }

    /**
     * Last step of every dismiss path: it stops any running animation so the animation cannot
     * outlive the view, detaches the view and clears the showing flag.
     */
    private void removeFromParent() {
        view.clearAnimation();
        parent.removeView(view);
        showing = false;
    }


    @Override
    public final void dismiss(Bundle data) {
        if (!showing) {
            return;
        }

        if (null == parent || null == view) {
            return;
        }

        // With a hide animation the view stays attached for the animation's duration, is then
        // detached, and only after that is onDismissed called; a 300 ms animation delays both by
        // 300 ms.
        if (null != hideAnimation) {
            view.clearAnimation();
            view.startAnimation(hideAnimation);
            long delay = hideAnimation.getDuration();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromParent();
                    onDismissed(data);
                }
            }, delay);
        } else {
            // Without an animation but with a positive delay, onDismissed runs at once and the
            // view stays attached until the delay ends; with no delay, removal and then the
            // callback both happen synchronously.
            if (dismissDelay > 0) {
                onDismissed(data);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent();
                    }
                }, dismissDelay);
            } else {
                removeFromParent();
                onDismissed(data);
            }
        }
    }

    private void showPopup(PopupData data) {
        if (null == parent) {
            return;
        }
        KeyboardView keyboardView = EventLogger.getKeyboardView();
        if (keyboardView != null) {
            keyboardView.prepareForPopup();
        }

        if (null == view) {
            createView(parent.getContext());
        }

        setData(data);

        // A view still held by an earlier parent must be detached first, because addView throws
        // for a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
        if (null != showAnimation) {
            view.clearAnimation();
            view.startAnimation(showAnimation);
        }
        showing = true;

        onShown(parent, view, data);
    }

    @Override
    public final void dispatchConfigurationChanged(Configuration newConfig) {
        onConfigChanged(newConfig);
    }

    @Override
    public final void show(@NonNull ViewGroup parent, PopupData data) {
        if (null == parent) {
            return;
        }

        this.parent = parent;

        // Only the immediate path checks showing; the delayed path posts showPopup on the parent
        // after dismissDelay milliseconds.
        if (shouldDelayShow()) {
            this.parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopup(data);
                }
            }, dismissDelay);
        } else {
            if (showing) {
                return;
            }

            showPopup(data);
        }

    }

    /**
     * 是否需要延迟去显示Popup
     *
     * @return true延迟显示
     */
    protected boolean shouldDelayShow() {
        return false;
    }

    public final void dismissSilently() {
        dismiss(null);
    }

    protected final void createView(Context context) {
        onPreCreateView(context);
        // The layout is inflated against parent so it gets that parent's layout params, but it is
        // not attached yet (false); showPopup attaches it later.
        this.view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        onCreateView(context);
    }

    protected void onPreCreateView(Context context) {

    }

    protected abstract int getLayoutId();

    protected void onCreateView(Context context) {

    }

    protected void onShown(ViewGroup parent, View popView, PopupData data) {

    }

    protected void onDismissed(Bundle data) {

    }

    protected void onConfigChanged(Configuration newConfig) {

    }

    @Override
    public final boolean isShowing() {
        return showing;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }
}
