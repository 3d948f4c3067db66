package com.bralerix.modularization;

import android.graphics.Typeface;

import funtype.FunTypeRegistry;

/**
 * The theme module: the font a theme brings.
 */
public abstract class Theme extends Module {
    public static String MODULE_NAME = "Theme";

    private static Theme sInstance = null;
    private static Module.InstanceCallback sGetInstanceCallback;

    public static boolean isSupport() {
        return FunTypeRegistry.isRegistered(MODULE_NAME);
    }

    /**
     * setGetInstanceCallback must be called before the first call here.
     */
    public static Theme getInstance() {
        if (sInstance == null) {
            synchronized (Theme.class) {
                if (sInstance == null) {
                    sInstance = (Theme) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    public static void setGetInstanceCallback(Module.InstanceCallback callback) {
        sGetInstanceCallback = callback;
    }

    public abstract Typeface getThemeFontType();

    public abstract void setThemeFontType(Typeface typeface);
}
