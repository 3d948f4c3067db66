/*
 * Builds a static map from Build field names to this device's values once, at class load, then
 * answers device-dependent values. Override strings are chosen by matching item conditions against
 * that map and are cached by array id, so each array is read only once per process. Width and
 * height checks read the current resources each time.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Values that depend on the device. An override array holds "KEY=value:KEY=value,result" items
 * that match Build fields, and one plain item that is the default.
 */
public class ResourceUtil {

    public static final String[] BUILD_KEYS_AND_VALUES = {
            "HARDWARE=" + Build.HARDWARE,
            "MODEL=" + Build.MODEL,
            "BRAND=" + Build.BRAND,
            "MANUFACTURER=" + Build.MANUFACTURER,
    };
    public static final HashMap<String, String> sBuildKeyValues = new HashMap<>();
    public static String sBuildKeyValuesDebugString = "";
    public static final HashMap<Integer, String> sDeviceOverrideValueMap = new HashMap<>();

    static {
        StringBuilder debug = new StringBuilder();
        for (String keyValue : BUILD_KEYS_AND_VALUES) {
            // Splits at the first '=', so a Build value that itself contains '=' stays whole.
            int eq = keyValue.indexOf('=');
            sBuildKeyValues.put(keyValue.substring(0, eq), keyValue.substring(eq + 1));
            debug.append('[').append(keyValue).append(']');
        }
        // Holds each pair in brackets, e.g. "[HARDWARE=x][MODEL=y]...".
        sBuildKeyValuesDebugString = debug.toString();
    }

    public static int getScreenWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getDefaultKeyboardWidth(Resources resources) {
        return getScreenWidth(resources);
    }

    /**
     * The height is exact when no height difference is configured.
     */
    public static boolean usesExactHeight(Context context) {
        return context.getResources().getDimension(com.halokeyboard.led.theme.rgb.R.dimen.keyboardHeightDiff) == 0f;
    }

    /**
     * The first item whose conditions all match this device, else the default item, else "".
     * Found values are kept by array id.
     */
    public static String getDeviceOverrideValue(Resources resources, int overrideResId) {
        // A cached empty string is returned as well, so a device with no match never reads the
        // array again.
        if (sDeviceOverrideValueMap.containsKey(overrideResId)) {
            return sDeviceOverrideValueMap.get(overrideResId);
        }
        String defaultValue = "";
        String found = null;
        for (String item : resources.getStringArray(overrideResId)) {
            // The text after the last comma is the result and the text before it the conditions.
            // An item without a comma is the default, and a later default replaces an earlier one.
            int comma = item.lastIndexOf(',');
            if (comma < 0) {
                defaultValue = item;
                continue;
            }
            // Only the first matching item counts: with items "MODEL=X,5" and "3", model X gets
            // "5" and every other device gets "3".
            if (found == null && matchesBuild(item.substring(0, comma))) {
                found = item.substring(comma + 1);
            }
        }
        String value = found != null ? found : defaultValue;
        sDeviceOverrideValueMap.put(overrideResId, value);
        return value;
    }

    private static boolean matchesBuild(String conditions) {
        for (String condition : conditions.split(":")) {
            int eq = condition.indexOf('=');
            // Conditions joined by ':' must all hold. A condition with no '=', or with a key
            // missing from the map (null, which never equals a string), fails the item, so
            // ",value" never matches.
            if (eq < 0 || !TextUtils.equals(sBuildKeyValues.get(condition.substring(0, eq)), condition.substring(eq + 1))) {
                return false;
            }
        }
        return true;
    }
}
