package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.halokeyboard.led.theme.rgb.R;

/**
 * The failed or empty state of a list: a tap on the failed state asks its listener to retry.
 */
public class ErrorView extends AppCompatTextView {

    private ErrorViewListener listener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry(this);
            }
        });
    }

    /**
     * Shows the failed state; a tap retries through the listener.
     */
    public void setListener(ErrorViewListener listener) {
        this.listener = listener;
        setText(getContext().getString(R.string.load_failed) + "\n" + getContext().getString(R.string.button_retry));
    }

    /**
     * Shows the empty state, which does not retry.
     */
    public void showEmpty() {
        listener = null;
        setText(R.string.load_empty);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public interface ErrorViewListener {
        void onRetry(ErrorView errorView);
    }
}
