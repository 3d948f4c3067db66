package rate;

import android.content.Context;
import android.content.Intent;

import com.bralerix.application.AppContextHolder;
import com.bralerix.ui.RateActivity;

import config.store.PrefUtils;

/**
 * Counts visits to the rating points; the third opens the rate screen. Once its dialog has been
 * dismissed ("rate_popup") the prompt is done and counts no more.
 */
public class RateRecorder {

    private static final RateRecorder instance = new RateRecorder();

    public static RateRecorder getInstance() {
        return instance;
    }

    public boolean isRated() {
        return PrefUtils.getBoolean("rate_popup", false);
    }

    public void record() {
        if (isRated()) {
            return;
        }
        int count = PrefUtils.getInt("rate_record_count", 0) + 1;
        PrefUtils.putInt("rate_record_count", count);
        if (count >= 3) {
            Context context = AppContextHolder.getInstance().getContext();
            context.startActivity(new Intent(context, RateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void onRateDialogDismissed(Context context) {
        PrefUtils.putBoolean("rate_popup", true);
    }
}
