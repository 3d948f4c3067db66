package common;

import java.util.Locale;

public class StringUtil {

    /**
     * Upper-cases the first code point in the locale's rules; "" stays "".
     */
    public static String capitalize(String word, Locale locale) {
        if (word.isEmpty()) {
            return word;
        }
        int end = word.offsetByCodePoints(0, 1);
        return word.substring(0, end).toUpperCase(locale) + word.substring(end);
    }
}
