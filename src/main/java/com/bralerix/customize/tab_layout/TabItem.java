/*
 * Invisible view that only holds a tab's text, icon and custom layout id, each read once from its
 * XML attributes when it is inflated.
 */
package com.bralerix.customize.tab_layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int customLayout;

    @SuppressLint("RestrictedApi")
    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray typedArray =
                TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        text = typedArray.getText(2);
        icon = typedArray.getDrawable(0);
        // A default of 0 means no custom layout was given.
        customLayout = typedArray.getResourceId(1, 0);
        // Recycling comes after every read; the fields are final, so the attributes can only be
        // read here.
        typedArray.recycle();
    }
}
