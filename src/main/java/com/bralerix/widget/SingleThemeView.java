/*
 * A theme card frame that passes clicks on its delete_button_action child to an
 * OnActionClickListener.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.halokeyboard.led.theme.rgb.R;

/**
 * A theme card with an action button (delete_button_action) whose clicks go to the action listener.
 */
public class SingleThemeView extends FrameLayout {

    public interface OnActionClickListener {
        void onClick(View v);
    }

    public SingleThemeView(Context context) {
        super(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        // The child is looked up at call time, so call this after the card's children exist. A
        // null listener clears the click handler.
        View action = findViewById(R.id.delete_button_action);
        if (action != null) {
            action.setOnClickListener(listener == null ? null : listener::onClick);
        }
    }
}
