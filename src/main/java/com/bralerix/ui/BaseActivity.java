package com.bralerix.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: styles the status bar, paints the background and sets the title
 * the subclass gives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String title = getTitleText();
        if (title != null) {
            setTitle(title);
        }
    }

    /** Styles the status bar before the content is set; nothing by default. */
    protected void initStatusBar() {
    }

    /** The screen's name for reports. */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    public String getTitleText() {
        return null;
    }

    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }

    private Dialog progress;

    /** Shows the dialog as this screen's progress, replacing an earlier one. */
    public void showProgress(Dialog dialog) {
        dismissProgress();
        progress = dialog;
        dialog.show();
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }

    /** Runs the action on the main thread after delayMillis. */
    protected void runDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
