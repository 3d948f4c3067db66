package locale;

import java.util.Locale;

/**
 * Language names for keyboard language keys ("en_US" gives "English").
 */
public class LanguageNames {

    public static String getLanguageName(String key) {
        String[] parts = key.split("_", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        return locale.getDisplayLanguage(locale);
    }
}
