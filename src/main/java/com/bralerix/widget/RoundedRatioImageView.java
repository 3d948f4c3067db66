package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded card form of RatioImageView; layouts give its size and background.
 */
public class RoundedRatioImageView extends RatioImageView {

    public RoundedRatioImageView(Context context) {
        super(context);
    }

    public RoundedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
