package dictionary;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The dictionaries the app carries: assets/dicts/<language>.txt, one word a line, most used first.
 */
public class ThemeRepository {

    private static ThemeRepository instance;

    private final Context context;

    private ThemeRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ThemeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeRepository(context);
        }
        return instance;
    }

    /** The asset path of the locale's dictionary of this type and version, or null. */
    public String findDictionary(Locale locale, int dictType, int version) {
        String path = "dicts/" + locale.getLanguage() + ".txt";
        try (InputStream in = context.getAssets().open(path)) {
            return path;
        } catch (IOException e) {
            return null;
        }
    }
}
