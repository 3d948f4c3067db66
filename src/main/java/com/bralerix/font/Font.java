/*
 * Module font service that keeps one process-wide selected typeface in a static field, which all
 * instances share. getFontType picks the theme font first, then that stored typeface. initFontType
 * restores the saved font, first from this app's assets and then from a saved package. After a
 * successful load it can push the font into the theme once, then clears that one-shot flag.
 * removeFontSettings undoes the selection and removes the saved keys. The folder and callback
 * methods hand off to the FontCenter singleton.
 */
package com.bralerix.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.modularization.Theme;
import com.bralerix.ui.BaseFragment;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.callback.FontPackChangeFontCallBack;

import customtheme.CustomTheme;
import app.wallpaper.ui.BaseRecyclerFragment;
import scan.FontScanTask;
import keyboard.theme.ThemeManager;
import config.store.MathUtils;

import java.util.List;

public class Font extends com.bralerix.modularization.Font {

    /**
     * Splitting the comma list gives four names. getFontList returns this same array instance, so
     * any change a caller makes to it is seen everywhere.
     */
    public static final String[] FONTLIST = "Fassil,MidoRound,GalaxyTextStd,Joker".split(",");
    /**
     * Static, so a Font made by getRealInstance reads and writes the same value as every other
     * instance.
     */
    private static Typeface mFontType = null;

    /**
     * Clears the typeface in three places, then removes the saved name, package, path, index and
     * the two one-shot theme flags through the font system service.
     */
    public static void removeFontSettings() {
        // setFontType(null) also clears the custom theme's font when a custom theme is active. The
        // next call only repeats the null on the static field.
        Font.setFontType(null);
        Font.setFontTypeWithoutChangeThemeFont(null);
        // Theme.getInstance is only reached after Theme.isSupport confirms a theme is available.
        if (Theme.isSupport()) {
            Theme.getInstance().setThemeFontType(null);
        }
        ((FontService) SystemContext.getInstance().getSystemService("kika_font")).removeMultiKeys("pref_keyboard_font_name",
                "pref_keyboard_font_package_name", "pref_keyboard_font_path", "pref_keyboard_font_index",
                "pref_keyboard_font_with_custom_theme", "pref_keyboard_font_with_apk_theme");
    }

    @Override
    public void init() {

    }

    @Override
    public void onScanOne(String apkPath) {

    }

    @Override
    public void onAPKChanged(String apkPath, String extraName) {

    }

    @Override
    public BaseFragment getBaseFragment() {
        return null;
    }

    @Override
    public void initFontCenter(Context context) {
        // Must be called before the FontCenter singleton is used by getFontFolder, setFontFolder
        // or the callback setter.
        FontCenter.initFontCenter(context);
    }

    @Override
    public AsyncTask<Void, Void, List<FontInfo>> getScanTask(com.bralerix.modularization.Font.FontScanCallback callback, String assetsFontPath, String assetsFontSystemPath) {
        return new FontScanTask(callback, null, null);
    }

    /**
     * Changes only the stored typeface and leaves every theme font as it is.
     */
    public static void setFontTypeWithoutChangeThemeFont(Typeface typeface) {
        mFontType = typeface;
    }

    public static void setFontType(Typeface typeface) {
        mFontType = typeface;
        // With a custom theme current, the new typeface is mirrored into Theme so both sources
        // agree.
        if (ThemeManager.getInstance().isCustomType()) {
            Theme.getInstance().setThemeFontType(mFontType);
        }
    }

    @Override
    public BaseRecyclerFragment getCategoryFragment() {
        return null;
    }

    @Override
    public Typeface getFontType(Context context) {
        Typeface themeFontType = getThemeFontType(context);
        if (themeFontType != null) {
            return themeFontType;
        }
        if (mFontType != null) {
            if (ThemeManager.getInstance().getCurrentState() == 2 && mFontType.equals(Typeface.DEFAULT)) {
                return MathUtils.resolveTypeface(mFontType);
            }
            return mFontType;
        }
        return null;
    }

    @Override
    public Typeface getThemeFontType(Context context) {
        // The cast relies on isCustomType meaning the current theme is a CustomTheme.
        if (ThemeManager.getInstance().isCustomType()) {
            CustomTheme customTheme = (CustomTheme) ThemeManager.getInstance().getCurrentTheme();
            // Custom font types 1 and 3 or above load through the theme's FontInfo, which caches
            // its typeface. Type 2, or a missing FontInfo, falls through to Theme's font.
            if (customTheme.getFontType() == 1 || customTheme.getFontType() >= 3) {
                if (customTheme.getFontInfo() != null) {
                    return customTheme.getFontInfo().loadTypeface(context);
                }
            }
        }
        // Returns null when themes are unsupported or Theme holds no font.
        return (Theme.isSupport() && Theme.getInstance().getThemeFontType() != null) ? Theme.getInstance().getThemeFontType() : null;
    }


    @Override
    public void initFontType(Context context) {
        // An already set typeface wins, so a font chosen through setFontType is never replaced by
        // the saved settings.
        if (mFontType != null) return;
        String fontSettingPackageName = readFontSettingPackageName(null);
        String fontSettingName = readFontSettingName(null);
        String fontSettingPath = readFontSettingPath(null);
        // Without a saved name nothing is loaded, even when a package is saved.
        if (fontSettingName == null) return;
        // A missing asset only leaves mFontType null, which sends control to the package fallback
        // below.
        try {
            mFontType = Typeface.createFromAsset(context.getAssets(), "fonts/"
                    + fontSettingName + ".ttf");
        } catch (Exception ignored) {
        }
        if (mFontType != null) {
            if (Theme.isSupport()) {
                // Each with-theme flag works once: the font is applied, then the flag is written
                // back as false.
                if (readFontSettingWithApkTheme()) {
                    Theme.getInstance().setThemeFontType(mFontType);
                    writeFontSettingWithApkTheme(false);
                }
                if (readFontSettingWithCustomTheme()) {
                    // The FontInfo is attached only when the custom theme's font type is 1. The
                    // flag is cleared either way.
                    if (ThemeManager.getInstance().isCustomType()
                            && ((CustomTheme) ThemeManager.getInstance()
                            .getCurrentTheme()).getFontType() == 1) {
                        // Describes the bundled asset: fromAssets is true, the path is relative to
                        // assets and the type is 1.
                        FontInfo fontInfo = new FontInfo(fontSettingName, "fonts/" + fontSettingName + ".ttf", null, null, true, 1);
                        ((CustomTheme) ThemeManager.getInstance().getCurrentTheme()).setFontInfo(fontInfo);
                    }
                    writeFontSettingWithCustomTheme(false);
                }
            }
        } else if (fontSettingPackageName != null) {
            try {
                Context createPackageContext = context.createPackageContext(fontSettingPackageName,
                        Context.CONTEXT_IGNORE_SECURITY);
                // This app's own package means a font file at the saved path. Any other package
                // means that package's assets, reached through its package context.
                if (fontSettingPackageName.equals(context.getPackageName())) {
                    mFontType = Typeface.createFromFile(fontSettingPath);
                } else {
                    mFontType = Typeface.createFromAsset(createPackageContext.getAssets(),
                            "fonts/" + fontSettingName + ".ttf");
                }
            } catch (Exception e) {
                // Any failure, such as a package that is not installed or a bad file, clears the
                // saved package and name.
                writeFontSettingPackageName(null);
                writeFontSettingName(null);
            }

            // This branch uses Theme.getInstance directly, without the isSupport guard used in the
            // asset branch.
            if (mFontType != null) {
                if (readFontSettingWithApkTheme()) {
                    Theme.getInstance().setThemeFontType(mFontType);
                    writeFontSettingWithApkTheme(false);
                }
                if (readFontSettingWithCustomTheme()) {
                    if (ThemeManager.getInstance().isCustomType()) {
                        CustomTheme customTheme = (CustomTheme) ThemeManager.getInstance().getCurrentTheme();
                        if (customTheme.getFontType() == 1) {
                            // Describes a file-based font: fromAssets is false, the saved path and
                            // package are kept, and the type is 3.
                            FontInfo fontInfo = new FontInfo(fontSettingName, fontSettingPath, "hiFont", fontSettingPackageName, false, 3);
                            customTheme.setFontInfo(fontInfo);
                        }
                    }
                    writeFontSettingWithCustomTheme(false);
                }
            }
        }
    }

    @Override
    public String[] getFontList() {
        return FONTLIST;
    }

    public static Font getRealInstance() {
        // Each call makes a new object, but the selected typeface is static and shared.
        return new Font();
    }

    public static boolean isUsingThemeFont() {
        // Compares by reference. If both are null the result is false. If only the theme font is
        // set, the result is true.
        return Theme.isSupport() && mFontType != Theme.getInstance()
                .getThemeFontType();
    }

    @Override
    public String getFontFolder() {
        return FontCenter.getInstance().getFolder_font();
    }

    @Override
    public void setFontPackChangeFontCallBack(FontPackChangeFontCallBack fontPackChangeFontCallBack) {
        FontCenter.getInstance().setFontPackChangeFontCallBack(fontPackChangeFontCallBack);
    }

    @Override
    public void setFontFolder(String folder) {
        FontCenter.getInstance().setFolder_font(folder);
    }

}
