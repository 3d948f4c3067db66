package com.bralerix.menu.view.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import popup2.PopView;

/**
 * The layout popups show in. It tells its listener when a popup registers (shown, with its title)
 * and unregisters (dismissed).
 */
public class PopViewGroup extends RelativeLayout {

    public interface PopListener {
        void onPopShown(PopView v, String title);

        void onPopDismissed(PopView v);
    }

    private PopListener popListener;

    public PopViewGroup(Context context) {
        super(context);
    }

    public PopViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopListener(PopListener listener) {
        this.popListener = listener;
    }

    public void registerPopView(PopView v, String title) {
        if (popListener != null) {
            popListener.onPopShown(v, title);
        }
    }

    public void unregisterPopView(PopView v) {
        if (popListener != null) {
            popListener.onPopDismissed(v);
        }
    }
}
