/*
 * Holds one settings row's icon resource, title and click handler, which SettingsAdapter reads
 * when binding the row.
 */
package app.home;

import android.view.View;

public class SettingItem {
    private int iconRes ;
    private String title ;
    /**
     * SettingsAdapter passes this as-is to the row's setOnClickListener, so null leaves the row
     * without a handler.
     */
    private View.OnClickListener clickListener ;

    public SettingItem(int iconRes, String title, View.OnClickListener clickListener) {
        this.iconRes = iconRes;
        this.title = title;
        this.clickListener = clickListener ;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
