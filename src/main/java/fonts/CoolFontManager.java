package fonts;

import android.content.Context;

import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.zallerio.model.ZalleRioEntity;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import config.store.PrefUtils;
import retrofit2.Response;

/**
 * The cool fonts: the built-in default, the backend's list, the fonts the user added and the one
 * applied to the keyboard. Added and applied fonts are kept in the preferences.
 */
public class CoolFontManager {

    private static final String ADDED_FONTS_KEY = "cool_font_added";
    private static final String APPLIED_FONT_KEY = "cool_font_applied";
    private static final String DEFAULT_FONT = "Default";

    private static CoolFontManager instance;

    private final Gson gson = new Gson();
    private List<ZalleRioResouce> addedFonts;

    public static synchronized CoolFontManager getInstance() {
        if (instance == null) {
            instance = new CoolFontManager();
        }
        return instance;
    }

    /** The built-in fonts: the default one. */
    public List<ZalleRioResouce> getInnerZalleRio() {
        ZalleRioResouce font = new ZalleRioResouce();
        font.mId = DEFAULT_FONT;
        font.mPreview = DEFAULT_FONT;
        font.isRes = true;
        List<ZalleRioResouce> list = new ArrayList<>();
        list.add(font);
        return list;
    }

    /** The backend's font list (cool/font/list); blocks, so call it off the main thread. Empty on failure. */
    public List<ZalleRioResouce> getNewCoolFontsData() {
        try {
            Response<ResultData<ZalleRioEntity>> response =
                    RequestManager.getInstance().stickerResourceApi().getCoolFonts("1").execute();
            ResultData<ZalleRioEntity> body = response.body();
            if (body != null && body.data != null && body.data.list != null) {
                return body.data.list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** The built-in fonts, then the added ones. */
    public ZalleRioResouce[] getFonts() {
        List<ZalleRioResouce> fonts = getInnerZalleRio();
        fonts.addAll(getAddedFonts());
        return fonts.toArray(new ZalleRioResouce[0]);
    }

    public synchronized List<ZalleRioResouce> getAddedFonts() {
        if (addedFonts == null) {
            addedFonts = new ArrayList<>();
            String json = PrefUtils.getString(ADDED_FONTS_KEY);
            if (json != null) {
                List<ZalleRioResouce> saved = gson.fromJson(json, new TypeToken<List<ZalleRioResouce>>() {}.getType());
                if (saved != null) {
                    addedFonts.addAll(saved);
                }
            }
        }
        return new ArrayList<>(addedFonts);
    }

    public synchronized void addFont(ZalleRioResouce font) {
        if (font == null) {
            return;
        }
        getAddedFonts();
        if (!addedFonts.contains(font)) {
            addedFonts.add(0, font);
            PrefUtils.putString(ADDED_FONTS_KEY, gson.toJson(addedFonts));
        }
    }

    public synchronized void removeFont(ZalleRioResouce font) {
        getAddedFonts();
        if (addedFonts.remove(font)) {
            PrefUtils.putString(ADDED_FONTS_KEY, gson.toJson(addedFonts));
        }
    }

    /** A built-in or added font whose preview is name, ignoring case; null if none. */
    public ZalleRioResouce getFontByName(String name) {
        List<ZalleRioResouce> fonts = getInnerZalleRio();
        fonts.addAll(getAddedFonts());
        for (ZalleRioResouce font : fonts) {
            if (font.mPreview != null && font.mPreview.equalsIgnoreCase(name)) {
                return font;
            }
        }
        return null;
    }

    /** Makes font the keyboard's font; false for no font. */
    public boolean applyFont(Context context, ZalleRioResouce font) {
        if (font == null) {
            return false;
        }
        PrefUtils.putString(APPLIED_FONT_KEY, gson.toJson(font));
        return true;
    }

    /** The applied font, the default one until another is applied. */
    public ZalleRioResouce getCurrentFont() {
        String json = PrefUtils.getString(APPLIED_FONT_KEY);
        if (json == null) {
            return getFontByName(DEFAULT_FONT);
        }
        return gson.fromJson(json, ZalleRioResouce.class);
    }

    public String getCurrentPreview() {
        ZalleRioResouce font = getCurrentFont();
        return font == null ? null : font.mPreview;
    }
}
