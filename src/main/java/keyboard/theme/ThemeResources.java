/*
 * Name- and ID-based resource lookups implemented both by single themes and by ThemeManager, so
 * callers can query the manager and get the current theme's answer.
 */
package keyboard.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ThemeResources {
    int getResId(String name);

    Drawable getDrawable(String name);

    Drawable getDrawableById(int id);

    Uri getUri(String name);

    int getInt(String name, int defaultValue);

    ColorStateList getColorStateList(String name);
}
