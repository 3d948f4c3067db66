/*
 * Theme statistics helper whose only method forwards an event key and context to
 * AdvertisingIdTask.reportEvent.
 */
package app.keyboard.theme;

import app.icon.AdvertisingIdTask;

import android.content.Context;

import event.EventParams;

/**
 * theme数据统计帮助类
 */
@SuppressWarnings("unused")
public class ThemeHelper extends EventParams {
    public static void show(Context context, String key) {
        AdvertisingIdTask.reportEvent(context, key);
    }
}
