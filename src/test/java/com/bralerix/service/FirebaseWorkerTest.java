/*
 * Runs FirebaseWorker through WorkManager in Robolectric and checks what reaches the local
 * backend. A job's kind is the string under FirebaseWorker.TAG in its input data, and the token
 * job also carries the token under TAG_TOKEN. Each test enqueues a request, then idles the main
 * looper and sleeps until the work is finished or the loop runs out.
 */
package com.bralerix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseWorkerTest {

    private static OneTimeWorkRequest tokenJob(String token) {
        return new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .setInputData(new Data.Builder()
                        .putString(FirebaseWorker.TAG, FirebaseWorker.TAG_FCM_TOKEN_JOB)
                        .putString(FirebaseWorker.TAG_TOKEN, token).build())
                .build();
    }

    /**
     * The device's FCM token, saved where FirebaseMessaging keeps the token it got from Play services
     * (which this machine has not).
     */
    static void saveFcmToken(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getDeclaredMethod finds the method even when it is not public, and setAccessible lifts
        // the access check. invoke gets a null receiver because getStore is called as a static
        // method.
        Method getStore = FirebaseMessaging.class.getDeclaredMethod("getStore", Context.class);
        getStore.setAccessible(true);
        Object store = getStore.invoke(null, context);
        // saveToken is looked up on the store's runtime class with four String parameters. The
        // sender id comes from the app's resources, and the version code is passed as a String.
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(store, "", context.getString(R.string.gcm_defaultSenderId), token,
                String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
    }

    @Test
    public void userInfoJobPostsTheToken() throws Exception {
        BackendServer.start();
        saveFcmToken("token-3");
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        OneTimeWorkRequest sent = new OneTimeWorkRequest.Builder(FirebaseWorker.class).setInputData(new Data.Builder()
                .putString(FirebaseWorker.TAG, FirebaseWorker.TAG_UPDATE_USER_INFO_JOB).build()).build();
        workManager.enqueue(sent);
        for (int i = 0; i < 500 && !workManager.getWorkInfoById(sent.getId()).get().getState().isFinished(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(sent.getId()).get().getState());
        // The user-info post is matched only by its start and by the token at its end, so the
        // fields between them are left unchecked.
        assertTrue(BackendServer.getPosts().stream().anyMatch(p -> p.startsWith("user/info ") && p.endsWith("&fcmToken=token-3")));
    }

    @Test
    public void tokenJobPostsTheTokenAndAFailedPostQueuesARetry() throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        BackendServer.start();
        OneTimeWorkRequest sent = tokenJob("token-1");
        workManager.enqueue(sent);
        for (int i = 0; i < 500 && !workManager.getWorkInfoById(sent.getId()).get().getState().isFinished(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(sent.getId()).get().getState());
        assertTrue(BackendServer.getPosts().contains("fcm/token token=token-1"));

        // Nothing listens on port 9: the three tries fail and the retry job is queued.
        System.setProperty("backend.url", "http://127.0.0.1:9/");
        try {
            workManager.enqueue(tokenJob("token-2"));
            // The jobs this test enqueues are plain work, not unique work, so the list under
            // TAG_FCM_TOKEN_JOB stays empty until a job queues its retry under that name.
            List<WorkInfo> retry = workManager.getWorkInfosForUniqueWork(FirebaseWorker.TAG_FCM_TOKEN_JOB).get();
            for (int i = 0; i < 500 && retry.isEmpty(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                retry = workManager.getWorkInfosForUniqueWork(FirebaseWorker.TAG_FCM_TOKEN_JOB).get();
            }
            assertEquals(WorkInfo.State.ENQUEUED, retry.get(0).getState());
        } finally {
            // This sits in finally so the backend is started again even when an assertion above
            // fails.
            BackendServer.start();
        }
    }
}
