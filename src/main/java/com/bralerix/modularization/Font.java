/*
 * Declares the font module as an abstract class whose single instance is built on first use by a
 * callback registered from outside. Static helpers next to it read and write the keyboard font
 * settings. Every helper looks up the font service from SystemContext and reads or writes one
 * preference key, so the stored name, package name, path and two theme flags live in that service
 * rather than in this class. The abstract members cover the font folder and list, typeface
 * loading, scanning with progress reported through FontScanCallback, and the screens that show
 * fonts.
 */
package com.bralerix.modularization;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import app.wallpaper.ui.BaseRecyclerFragment;

import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.font.FontInfo;
import com.bralerix.ui.BaseFragment;
import com.xinmei365.fontsdk.callback.FontPackChangeFontCallBack;

import java.util.List;

import funtype.FunTypeRegistry;

public abstract class Font extends Module {
    /**
     * The name isSupport looks up in FunTypeRegistry; changing it changes whether the module
     * counts as supported.
     */
    public static String MODULE_NAME = "Font";

    private static Font sInstance = null;
    private static Module.InstanceCallback sGetInstanceCallback;

    public static boolean isSupport() {
        return FunTypeRegistry.isRegistered(MODULE_NAME);
    }

    /**
     * setGetInstanceCallback has to run before the first call, because the instance comes from
     * that callback; the second null check under the class lock keeps two racing callers from
     * creating two instances.
     */
    public static Font getInstance() {
        if (sInstance == null) {
            synchronized (Font.class) {
                if (sInstance == null) {
                    sInstance = (Font) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the factory that getInstance calls; replacing it after the instance exists has no
     * effect, since the cached instance is returned from then on.
     */
    public static void setGetInstanceCallback(Module.InstanceCallback callback) {
        sGetInstanceCallback = callback;
    }

    /**
     * defValue is passed to the service as the fallback; the other readers work the same way, with
     * false as the fallback for both theme flags.
     */
    public static String readFontSettingName(String defValue) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        return fontService.getString("pref_keyboard_font_name", defValue);
    }

    public static String readFontSettingPackageName(String defValue) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        return fontService.getString("pref_keyboard_font_package_name", defValue);
    }

    public static String readFontSettingPath(String defValue) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        return fontService.getString("pref_keyboard_font_path", defValue);
    }

    public static boolean readFontSettingWithApkTheme() {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        return fontService.getBoolean("pref_keyboard_font_with_apk_theme", false);
    }

    public static boolean readFontSettingWithCustomTheme() {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        return fontService.getBoolean("pref_keyboard_font_with_custom_theme", false);
    }

    public static void writeFontSettingName(String value) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        fontService.setString("pref_keyboard_font_name", value);
    }

    public static void writeFontSettingPackageName(String value) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        fontService.setString("pref_keyboard_font_package_name", value);
    }

    public static void writeFontSettingPath(String value) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        fontService.setString("pref_keyboard_font_path", value);
    }

    public static void writeFontSettingWithApkTheme(boolean value) {
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        fontService.setBoolean("pref_keyboard_font_with_apk_theme", value);
    }

    public static void writeFontSettingWithCustomTheme(boolean value) {
        // Writing false is skipped when the flag already reads false, so only a change to true or
        // a reset from true reaches the service; because an unset flag also reads false, an unset
        // flag stays unset.
        if (!readFontSettingWithCustomTheme() && !value) {
            return;
        }
        FontService fontService = (FontService)SystemContext.getInstance().getSystemService("kika_font");
        fontService.setBoolean("pref_keyboard_font_with_custom_theme", value);
    }

    public interface FontScanCallback {
        void onScanStart();

        void onScanProgress(int processed);

        void onScanComplete(List<FontInfo> result);
    }

    public abstract void init();

    public abstract void setFontFolder(String folder);

    public abstract String getFontFolder();

    public abstract String[] getFontList();

    public abstract Typeface getFontType(Context context);

    public abstract Typeface getThemeFontType(Context context);

    public abstract AsyncTask<Void, Void, List<FontInfo>> getScanTask(FontScanCallback callback, String packageName, String theme);

    public abstract void initFontType(Context context);

    public abstract void initFontCenter(Context context);

    public abstract void onScanOne(String fontName);

    public abstract void onAPKChanged(String fontName, String path);

    public abstract BaseFragment getBaseFragment();

    public abstract BaseRecyclerFragment getCategoryFragment();

    public abstract void setFontPackChangeFontCallBack(FontPackChangeFontCallBack callBack);
}
