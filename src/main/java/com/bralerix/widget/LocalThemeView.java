package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card of a theme kept on the device.
 */
public class LocalThemeView extends SingleThemeView {

    public LocalThemeView(Context context) {
        super(context);
    }

    public LocalThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
