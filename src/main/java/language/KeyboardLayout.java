package language;

/**
 * One keyboard language: its key (the subtype locale, e.g. "en_US"), its display name, whether it
 * is ASCII-capable, its keyboard xml and its locale.
 */
public class KeyboardLayout {

    private final String key;
    private final String name;
    private final boolean asciiCapable;
    private final int xmlId;
    private final String locale;

    public KeyboardLayout(String key, String name, boolean asciiCapable, int xmlId, String locale) {
        this.key = key;
        this.name = name;
        this.asciiCapable = asciiCapable;
        this.xmlId = xmlId;
        this.locale = locale;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }
}
