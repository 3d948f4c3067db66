package app.manager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.halokeyboard.led.theme.rgb.R;

/**
 * The system's automatic date-and-time setting: with it off, themes are not applied.
 */
public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();

    public static TimeUtil getInstance() {
        return instance;
    }

    public static boolean isEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
    }

    public boolean isBlocked(Context context) {
        return !isEnabled(context);
    }

    /**
     * Asks the user to turn automatic time on, in the system's date settings.
     */
    public void handleBlocked(Context context) {
        Toast.makeText(context, R.string.auto_time_prompt, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
