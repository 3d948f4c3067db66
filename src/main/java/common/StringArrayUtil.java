package common;

import android.text.TextUtils;

public class StringArrayUtil {

    /**
     * The items joined by commas, the form the custom input styles preference keeps.
     */
    public static String join(String[] items) {
        return items == null ? "" : TextUtils.join(",", items);
    }
}
