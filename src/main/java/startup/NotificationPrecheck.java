package startup;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bralerix.service.FirebaseWorker;

/**
 * Before any push can reach this device the backend needs its user info and FCM token: queues
 * FirebaseWorker's update_user_info_job once a network is up.
 */
public class NotificationPrecheck {

    private static final NotificationPrecheck instance = new NotificationPrecheck();

    public static NotificationPrecheck getInstance() {
        return instance;
    }

    public void init(Context context) {
        Data data = new Data.Builder()
                .putString(FirebaseWorker.TAG, FirebaseWorker.TAG_UPDATE_USER_INFO_JOB)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(data)
                .build();
        WorkManager.getInstance(context)
                .enqueueUniqueWork(FirebaseWorker.TAG_UPDATE_USER_INFO_JOB, ExistingWorkPolicy.KEEP, request);
    }
}
