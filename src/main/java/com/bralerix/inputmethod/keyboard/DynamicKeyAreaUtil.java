/*
 * Keeps static flags about key corrections and about whether the dynamic key feature is on.
 * recordCorrection marks that a correction happened and appends it to a text log. flushCorrection
 * then turns that mark into a pending reset, or drops an older pending reset when no correction
 * came in between. refreshEnabledState recomputes the enabled flag, and isDynamicKeyEnabled only
 * reads it back.
 */
package com.bralerix.inputmethod.keyboard;

import android.util.Log;

import config.store.Logger;
import app.styleable.AppFlags;
import language.KeyboardLayoutRegistry;
import service.ServiceLocator;
import service.ServiceType;
import app.icon.AdvertisingIdTask;

public class DynamicKeyAreaUtil {

    private static final String TAG = "DynamicKeyAreaUtil";
    private static boolean correctionHappened = false;
    private static StringBuilder correctionLog = new StringBuilder();
    private static boolean pendingReset = false;
    private static boolean dynamicKeyEnabled = false;

    public static void recordCorrection(String correctedWord, String rawWord) {
        DynamicKeyAreaUtil.correctionHappened = true;
        // Each entry has the form T,corrected,raw; where T is the current time in milliseconds,
        // for example T,the,teh; after fixing teh.
        correctionLog.append(String.valueOf(System.currentTimeMillis()))
                .append(",").append(correctedWord)
                .append(",").append(rawWord).append(";");
        if (Logger.isEnabled(TAG)) {
            Log.i(TAG, String.format("dynamicCorrectHappened, originKeyLabel: %s, correctKeyLabel: %s.", rawWord, correctedWord));
        }
    }

    public static void flushCorrection() {
        // Trace: a correction then two flushes. The first flush sets pendingReset, and the second
        // one, with no new correction, clears it.
        if (correctionHappened) {
            pendingReset = true;
        } else if (pendingReset) {
            clearPendingReset();
        }
        clearCorrectionHappened();
    }

    public static void refreshEnabledState() {
        AdvertisingIdTask service = (AdvertisingIdTask) ServiceLocator.getService(ServiceType.SERVICE_LOG);
        // All three conditions must hold. The current layout locale must equal "en_US" exactly,
        // and a null or other locale leaves the flag false.
        dynamicKeyEnabled = AppFlags.DEBUG && service.isFeatureAllowed("dynamic_key")
                && "en_US".equals(KeyboardLayoutRegistry.getInstance().getCurrentLayout().getLocale());
    }

    public static void onKeyboardStateChanged(KeyboardKey keyboardKey) {
        clearPendingReset();
    }

    public static boolean isDynamicKeyEnabled() {
        return dynamicKeyEnabled;
    }

    public static void clearPendingReset() {
        pendingReset = false;
    }

    public static void clearCorrectionHappened() {
        correctionHappened = false;
    }
}
