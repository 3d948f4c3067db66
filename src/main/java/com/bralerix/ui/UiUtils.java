package com.bralerix.ui;

import android.content.res.Configuration;

import com.bralerix.application.AppContextHolder;

/**
 * UI state of the running app.
 */
public class UiUtils {

    /**
     * The night-mode bits of the app's configuration (Configuration.UI_MODE_NIGHT_*).
     */
    public static int getUiState() {
        return AppContextHolder.getInstance().getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
    }
}
