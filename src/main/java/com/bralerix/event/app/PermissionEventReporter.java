package com.bralerix.event.app;

import android.content.Context;

import java.io.Serializable;

import app.manager.Analytics;

/**
 * Reports what happens to a permission prompt (shown, confirmed, cancelled) under its source. It
 * travels in the request intent, so it is Serializable.
 */
public class PermissionEventReporter implements Serializable {

    private final String source;

    public PermissionEventReporter(String source) {
        this.source = source;
    }

    public void reportShown(Context context) {
        Analytics.getInstance().logEvent("permission_popup_show_" + source, 2);
    }

    public void reportConfirmClick(Context context) {
        Analytics.getInstance().logEvent("permission_popup_confirm_" + source, 2);
    }

    public void reportCancelClick(Context context) {
        Analytics.getInstance().logEvent("permission_popup_cancel_" + source, 2);
    }
}
