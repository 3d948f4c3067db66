package com.bralerix.modularization;

import android.content.Context;

import com.bralerix.zallerio.model.ZalleRioResouce;

import funtype.FunTypeRegistry;

/**
 * The cool-font module.
 */
public abstract class ZalleRio extends Module {
    public static String MODULE_NAME = "ZalleRio";

    private static ZalleRio sInstance = null;
    private static Module.InstanceCallback sGetInstanceCallback;

    public static boolean isSupport() {
        return FunTypeRegistry.isRegistered(MODULE_NAME);
    }

    /**
     * setGetInstanceCallback must be called before the first call here.
     */
    public static ZalleRio getInstance() {
        if (sInstance == null) {
            synchronized (ZalleRio.class) {
                if (sInstance == null) {
                    sInstance = (ZalleRio) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    public static void setGetInstanceCallback(Module.InstanceCallback callback) {
        sGetInstanceCallback = callback;
    }

    public abstract void initZalleRioStyle(Context context, ZalleRioResouce resource);

    public abstract String getZalleRioStyle();

    public abstract void writeZalleRioStyle(Context context, String style, ZalleRioResouce resource);

    public abstract String getZalleRioString(String text, ZalleRioResouce resource);
}
