/*
 * Stores the selected custom theme and the user theme list as JSON strings through FileUtil under
 * two fixed keys. Loading parses that JSON and registers the results with ThemeManager, so a read
 * also fills the manager's lists. Malformed JSON is logged and treated as if nothing were stored.
 */
package keyboard.theme;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bralerix.application.AppContextHolder;
import com.bralerix.model.CustomTheme2;

import config.store.FileUtil;
import customtheme.CustomTheme;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeStorage {

    @Nullable
    public static CustomTheme loadSelectedTheme(Context context) {
        String json = FileUtil.get(context, "sSelectedCustomThemeNewFile", String.class);
        // A missing or empty value returns null, which makes ThemeManager fall back to a default
        // theme.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject themeJson;
        try {
            themeJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Going through addCustomTheme also places the restored theme in the manager's custom
        // list.
        return ThemeManager.getInstance().addCustomTheme(CustomTheme2.fromJSON(themeJson));
    }

    public static boolean saveUserThemes(List<CustomTheme> themeResources) {
        // A null or empty list deletes the stored key instead of writing an empty array, and
        // counts as success.
        if (themeResources == null || themeResources.isEmpty()) {
            FileUtil.remove(AppContextHolder.getInstance().getContext(), "user_customize_themes_json");
            return true;
        }
        try {
            JSONArray themesJson = new JSONArray();
            Iterator<CustomTheme> it = themeResources.iterator();
            while (it.hasNext()) {
                themesJson.put(it.next().getThemeModel().toJson());
            }
            FileUtil.put(AppContextHolder.getInstance().getContext(), "user_customize_themes_json", themesJson.toString());
            return true;
        } catch (Exception e) {
            FileUtil.remove(AppContextHolder.getInstance().getContext(), "user_customize_themes_json");
            return false;
        }
    }

    public static void saveSelectedTheme(CustomTheme customTheme) {
        // A null theme or a theme without a model is skipped and nothing is written.
        if (customTheme != null && customTheme.getThemeModel() != null) {
            JSONObject json = customTheme.getThemeModel().toJson();

            FileUtil.put(AppContextHolder.getInstance().getContext(), "sSelectedCustomThemeNewFile", json.toString());
        }
    }

    public static void loadUserThemes() {
        String json = FileUtil.get(AppContextHolder.getInstance().getContext(), "user_customize_themes_json", String.class);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray themesJson = new JSONArray(json);
                // optJSONObject gives null for elements that are not objects, and those are
                // skipped. If an exception is thrown partway, the themes added before it stay
                // registered.
                for (int i = 0; i < themesJson.length(); i++) {
                    JSONObject themeJson = themesJson.optJSONObject(i);
                    if (themeJson != null) {
                        CustomTheme2 theme = CustomTheme2.fromJSON(themeJson);

                        // putUserTheme replaces entries by key name, so duplicates in the stored
                        // array collapse into the later one at the earlier one's position.
                        ThemeManager.getInstance().putUserTheme(theme);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
