/*
 * Turns auto-correction on or off by writing a threshold mode index string to the default
 * preferences, then asking the settings service to reset auto-correction.
 */
package common;

import android.preference.PreferenceManager;

import app.icon.KeyboardSettings;
import com.bralerix.application.AppContextHolder;
import com.halokeyboard.led.theme.rgb.R;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The auto-correction switch: on is the modest mode, off turns it off.
 */
public class CorrectionSettings {

    public static void setEnabled(boolean enabled) {
        android.content.Context context = AppContextHolder.getInstance().getContext();
        // apply() updates the in-memory preferences at once and writes to disk later, so the new
        // value is in memory when resetAutoCorrection runs next.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("auto_correction_threshold",
                context.getString(enabled ? R.string.auto_correction_threshold_mode_index_modest
                        : R.string.auto_correction_threshold_mode_index_off)).apply();
        ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).resetAutoCorrection();
    }
}
