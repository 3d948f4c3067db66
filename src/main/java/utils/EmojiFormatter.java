package utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji lists kept as text: comma-separated entries, a number for a single code point.
 */
public class EmojiFormatter {

    public static List<Object> decodeList(String text) {
        List<Object> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String item : text.split(",")) {
            try {
                list.add(Integer.valueOf(item));
            } catch (NumberFormatException e) {
                list.add(item);
            }
        }
        return list;
    }

    public static String encodeList(List<Object> list) {
        return TextUtils.join(",", list);
    }

    public static int[] toCodePoints(String text) {
        return text.codePoints().toArray();
    }
}
