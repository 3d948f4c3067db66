/*
 * An AppCompatEditText subclass that adds no behaviour; both constructors pass straight through,
 * the two-argument one serving XML inflation.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search field of the keyboard's search panel.
 */
public class SuggestedWordSearchEditText extends AppCompatEditText {

    public SuggestedWordSearchEditText(Context context) {
        super(context);
    }

    public SuggestedWordSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
