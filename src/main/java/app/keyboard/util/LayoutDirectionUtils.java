/*
 * Answers whether the keyboard should lay out right-to-left; both checks can return true only when
 * the app's manifest declares RTL support.
 */
package app.keyboard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutDirectionUtils {
    /**
     * These are compared with Locale.getLanguage; listing both "iw" and "he" lets Hebrew match
     * whichever code that method returns.
     */
    private static String[] rtlLanguages = new String[]{"ar", "iw", "fa", "ur", "ps", "he", "ji"};


    public static boolean isRtlLayout(Context context) {
        // isRtlLayout looks at the default locale's direction, while isRtl below looks at a given
        // locale's language.
        boolean rtlFlag = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL);
        boolean rtlLayout = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())) == View.LAYOUT_DIRECTION_RTL;
        return (rtlFlag && rtlLayout);
    }

    public static boolean isRtl(Context context, Locale locale) {

        boolean rtlFlag = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL);
        for (String language : rtlLanguages) {
            // The language part of the locale is compared, so "ar" and "ar_EG" both match. A match
            // returns the manifest RTL flag.
            if (language.equals(locale.getLanguage())) {
                return rtlFlag;
            }
        }
        return false;
    }
}
