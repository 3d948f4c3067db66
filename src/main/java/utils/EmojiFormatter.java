package utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji text helpers: the stored recent list (codes and texts) and code point conversions.
 */
public class EmojiFormatter {

    /**
     * Integers are kept as numbers and everything else as text, in a JSON array.
     */
    public static String encodeList(List<Object> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item instanceof Integer ? item : String.valueOf(item));
        }
        return array.toString();
    }

    /**
     * An empty value gives an empty list; a value that is not a list gives null.
     */
    public static List<Object> decodeList(String value) {
        List<Object> items = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                items.add(item instanceof Number ? (Object) ((Number) item).intValue() : String.valueOf(item));
            }
        } catch (JSONException e) {
            return null;
        }
        return items;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static int[] toCodePoints(String text) {
        return text.codePoints().toArray();
    }

    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
