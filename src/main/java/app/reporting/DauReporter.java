/*
 * Records the first day on which NavigationActivityNew is created. register attaches activity
 * lifecycle callbacks to the application, and only creation is handled. When the created
 * activity's simple class name matches and it has an intent, reportDau stores today's date under
 * "dau_reporter_date" unless that date is already stored. register also clears a date left from an
 * earlier day.
 */
package app.reporting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;

import store.DateUtil;
import config.store.PrefUtils;

public class DauReporter {

    public static void register() {
        Application application = IMEApplication.getInstance();
        // Without an application instance, nothing is registered and no stale date is cleared.
        if(null == application) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // Compares simple names only, so any activity class with the same simple name also
                // triggers reportDau.
                String simpleName = NavigationActivityNew.class.getSimpleName();
                if(simpleName.equals(activity.getClass().getSimpleName())) {
                    Intent intent = activity.getIntent();
                    if(null != intent) {
                        reportDau(intent);
                    }
                }
            }

            // The remaining lifecycle callbacks do nothing.
            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // If a date from an earlier day is stored, it is cleared; today's date is kept, so the
        // next NavigationActivityNew creation on the same day does not store it again.
        String date = PrefUtils.getString("dau_reporter_date","");
        if(!TextUtils.isEmpty(date) && !date.equals(DateUtil.getToday())) {
            PrefUtils.remove("dau_reporter_date");
        }
    }

    private static void reportDau(Intent intent) {
        // An empty value means no date has been stored or it was cleared; a value equal to today
        // means today's creation was already recorded, so nothing is written.
        String date = PrefUtils.getString("dau_reporter_date","");
        if(!TextUtils.isEmpty(date) && date.equals(DateUtil.getToday())) {
            return;
        }
        PrefUtils.putString("dau_reporter_date",DateUtil.getToday());
    }
}
