package inputmethod;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

/**
 * The state of this app's keyboard among the device's input methods.
 */
public class KeyboardStatusUtil {

    /**
     * True when this app's keyboard is the one currently selected.
     */
    public static boolean isCurrentKeyboard(Context context, InputMethodManager imm) {
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return !TextUtils.isEmpty(current) && current.startsWith(context.getPackageName() + "/");
    }
}
