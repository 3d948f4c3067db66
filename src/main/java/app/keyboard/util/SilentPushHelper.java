/*
 * Stores silent-push counters, a last-used time and a rotating slot index in preferences through
 * PrefUtils, and picks the notification's title, content and icon from that index. The index
 * cycles through six slots: rotateResIndex advances and stores it, then clears an in-memory cache
 * so the next read goes back to preferences. The Context parameters of the preference accessors
 * are unused; only the resource lookups need them.
 */
package app.keyboard.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.halokeyboard.led.theme.rgb.R;

import emoji.EmojiCodec;
import config.store.PrefUtils;

public class SilentPushHelper {



    /**
     * -1 means the index has not been loaded yet; values written by rotateResIndex are always 0 to
     * 5.
     */
    private static int cachedIndex = -1;


    public static int getPushCount(@NonNull Context context) {
        return PrefUtils.getInt("sp_push_count", 0);
    }

    public static int getPushNoClickCount(@NonNull Context context) {
        return PrefUtils.getInt("sp_push_no_click_count", 0);
    }


    public static int getLastResIndex(@NonNull Context context) {
        // After the first read the cached value is returned, so writes to "sp_last_res_index" made
        // without resetIndexCache are not seen.
        if (cachedIndex == -1) {
            cachedIndex = PrefUtils.getInt("sp_last_res_index", 0);
        }
        return cachedIndex;
    }


    public static long getLastUsedTime(@NonNull Context context) {
        return PrefUtils.getLong("app_last_used_time", 0L);
    }


    public static void setPushCount(@NonNull Context context, int count) {
        PrefUtils.putInt("sp_push_count", count);
    }


    public static void setPushNoClickCount(@NonNull Context context, int count) {
        PrefUtils.putInt("sp_push_no_click_count", count);
    }


    public static void rotateResIndex(@NonNull Context context) {
        int currentIndex = getLastResIndex(context);
        // Wraps after the last slot, e.g. 5 becomes 0, keeping the index within the cases the
        // getters handle.
        int nextIndex = (currentIndex + 1) % 6;
        PrefUtils.putInt("sp_last_res_index", nextIndex);
        // Without this the old cached index would still be returned after the new one is written.
        resetIndexCache();
    }


    private static void resetIndexCache() {
        cachedIndex = -1;
    }


    public static void updateLastUsedTime(@NonNull Context context) {
        // Wall-clock milliseconds, so changing the device clock shifts the stored value.
        PrefUtils.putLong("app_last_used_time", System.currentTimeMillis());
    }

    /**
     * 根据当前索引获取对应的推送标题
     */
    public static String getSilentPushTitle(@NonNull Context context) {
        // Slot 0 and any value outside 1 to 5 fall to the default case.
        int index = getLastResIndex(context);
        switch (index) {
            case 1:
                return context.getString(R.string.silent_push_title_index_1);
            case 2:
                // The argument is an emoji string built by EmojiCodec from a code point, so the
                // string resource must contain a matching format placeholder.
                return context.getString(R.string.silent_push_title_index_2, EmojiCodec.codePointToString("1f60a",-1));
            case 3:
                return context.getString(R.string.silent_push_title_index_3);
            case 4:
                return context.getString(R.string.silent_push_title_index_4, EmojiCodec.codePointToString("1f4a6", -1), EmojiCodec.codePointToString("1f4a6", -1));
            case 5:
                return context.getString(R.string.silent_push_title_index_5);
            case 0:
            default:
                return context.getString(R.string.silent_push_title_index_0, EmojiCodec.codePointToString("1f388", -1));
        }
    }

    /**
     * 根据当前索引获取对应的推送图标资源ID
     */
    public static int getSilentPushIcon(@NonNull Context context, int defaultIconResId) {
        int index = getLastResIndex(context);
        switch (index) {
            case 1:
                return R.drawable.silent_push_icon_index_1;
            case 2:
                // Slot 2 has no drawable of its own; the caller's default icon is returned
                // instead.
                return defaultIconResId;
            case 3:
                return R.drawable.silent_push_icon_index_3;
            case 4:
                return R.drawable.silent_push_icon_index_4;
            case 5:
                return R.drawable.silent_push_icon_index_5;
            case 0:
            default:
                return R.drawable.silent_push_icon_index_0;
        }
    }

    /**
     * Reads the same index as the title and icon getters, so all three describe the same slot
     * until the next rotation.
     */
    public static String getSilentPushContent(@NonNull Context context) {
        int index = getLastResIndex(context);
        switch (index) {
            case 1:
                return context.getString(R.string.silent_push_content_index_1);
            case 2:
                return context.getString(R.string.silent_push_content_index_2);
            case 3:
                return context.getString(R.string.silent_push_content_index_3);
            case 4:
                return context.getString(R.string.silent_push_content_index_4);
            case 5:
                return context.getString(R.string.silent_push_content_index_5);
            case 0:
            default:
                return context.getString(R.string.silent_push_content_index_0, EmojiCodec.codePointToString("2728", -1));
        }
    }
}
