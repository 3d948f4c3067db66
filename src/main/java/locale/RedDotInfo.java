package locale;

import java.util.Locale;

/**
 * Locale names as the keyboard writes them ("en", "en_US", "sr_RS_Latn").
 */
public class RedDotInfo {

    public static Locale toLocale(String name) {
        String[] parts = name.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
