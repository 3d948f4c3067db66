/*
 * Wraps a popup's root view and makes it clickable, so it takes taps but never takes focus.
 */
package app.popup;

import android.view.View;

public class PopupView {
    private final View view;

    public PopupView(View view) {
        this.view = view;
        view.setClickable(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    public View getView() {
        return this.view;
    }
}
