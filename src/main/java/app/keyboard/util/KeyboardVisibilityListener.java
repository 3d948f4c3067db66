/*
 * Detects the soft keyboard opening and closing by comparing the window's visible height with a
 * fixed full height on every global layout pass of the root view. A single boolean holds the last
 * reported state, so listeners hear about each transition once rather than on every layout pass.
 * The constructor registers the instance with the root view's tree observer.
 */
package app.keyboard.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean keyboardVisible;
    private final View rootView;
    /**
     * Window height with no keyboard, supplied by the caller; every measurement is taken against
     * it.
     */
    private final int fullHeight;
    /**
     * Listeners are called in the order they were added; one added twice is called twice.
     */
    private final List<KeyboardCallback> listeners = new LinkedList<>();


    public KeyboardVisibilityListener(View rootView, int fullHeight) {
        this.rootView = rootView;
        this.fullHeight = fullHeight;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        for (KeyboardCallback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int heightOverInputPanel) {
        for (KeyboardCallback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(heightOverInputPanel);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // r.bottom is the position above soft keypad or device button.
        // If keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = fullHeight - r.height();

        // keypadHeight is the height missing from the visible frame, e.g. fullHeight 2000 and
        // visible height 1200 give 800, which counts as shown. A difference of exactly 100 matches
        // neither branch, so the state stays as it was.
        if (!keyboardVisible && keypadHeight > 100) {
            // keyboard is opened
            keyboardVisible = true;
            notifyKeyboardShown(keypadHeight);
        } else if (keyboardVisible && keypadHeight < 100) {
            // keyboard is closed
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardCallback listener) {
        listeners.remove(listener);
    }


    public interface KeyboardCallback {

        /**
         * Called when the keyboard is shown
         *
         * @param heightOverInputPanel represent the height for keyboard
         */
        void onKeyboardShown(int heightOverInputPanel);

        void onKeyboardHidden();
    }
}
