/*
 * Receives Firebase Cloud Messaging callbacks: on a new token it fetches the current token again
 * from FirebaseMessaging and hands it to FcmTokenUploader.postToken. Data messages are passed on
 * to PushNotificationManager. When the fetch or the post fails, enqueueTokenUpload schedules a
 * FirebaseWorker job under the unique name fcm_token_job. onNewToken cancels that job first, so a
 * fresh token replaces any retry still waiting.
 */
package com.bralerix.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralerix.application.AppContextHolder;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import app.manager.Analytics;

import config.store.Logger;

import app.fcm.FcmTokenUploader;
import app.push.PushNotificationManager;

public class FcmInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeTag("FCM");

    private void handleTokenTask(Task task, String newToken) {
        if (!task.isSuccessful()) {
            Log.w(TAG, "onTokenRefresh->Token fetch failed", task.getException());
            // The token onNewToken was given is queued for upload instead.
            enqueueTokenUpload(newToken);
            return;
        }
        // The token from the fresh fetch is the one uploaded, not the one onNewToken was given; an
        // empty result is only counted as an analytics event and nothing is retried.
        final String token = (String) task.getResult();
        if (Logger.isVerbose(TAG)) {
            Log.v(TAG, "onTokenRefresh->Token received");
        }
        if (!TextUtils.isEmpty(token)) {
            handleToken(token);
        } else {
            Analytics.getInstance().logEventFiltered("fcm_token_empty", null, 2);
        }
    }

    /**
     * 上传 token，失败时添加重试任务
     */
    private void handleToken(String token) {
        // postToken runs on the calling thread, here a pool thread, and a false result queues the
        // same token for a later retry.
        if (!FcmTokenUploader.postToken(token)) {
            enqueueTokenUpload(token);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The holder is filled here so the later WorkManager.getInstance(...) calls, which read their context from
        // AppContextHolder, get a non-null context.
        if (getBaseContext() != null) {
            AppContextHolder.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        WorkManager.getInstance(AppContextHolder.getInstance().getContext()).cancelUniqueWork("fcm_token_job");
        // The upload blocks, so it runs off the main thread where the task's listeners run by default.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(AsyncTask.THREAD_POOL_EXECUTOR, task -> handleTokenTask(task, token));
    }

    /**
     * A data message carries the push JSON under "data"; PushNotificationManager reads it from a
     * {"data": ...} payload.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String data = remoteMessage.getData().get("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PushNotificationManager.PushPayload payload = new PushNotificationManager.PushPayload();
        payload.source = remoteMessage.getFrom();
        // data is inserted unquoted, so it must itself be a JSON value: a data string of {"a":1}
        // becomes {"data":{"a":1}}.
        payload.json = "{\"data\":" + data + "}";
        PushNotificationManager.getInstance().onPushReceived(payload);
    }

    public void enqueueTokenUpload(String token) {
        if (Logger.isVerbose(TAG)) {
            Log.v(TAG, String.format("Fcm send to server is failed.%n" +
                    " retry by job-dispatcher"));
        }

        // FirebaseWorker.startWork reads TAG to pick the token job and TAG_TOKEN for the token to
        // upload.
        Data data = new Data.Builder()
                .putString(FirebaseWorker.TAG_TOKEN, token)
                .putString(FirebaseWorker.TAG, FirebaseWorker.TAG_FCM_TOKEN_JOB)
                .build();
        // The job waits 10 * 60 = 600 seconds and then runs only with a network connection;
        // REPLACE under the unique name keeps at most one pending upload, so the newest token
        // wins.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .addTag(FirebaseWorker.TAG_FCM_TOKEN_JOB)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(data)
                .setInitialDelay(10 * 60L, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(AppContextHolder.getInstance().getContext())
                .enqueueUniqueWork(FirebaseWorker.TAG_FCM_TOKEN_JOB, ExistingWorkPolicy.REPLACE, request);
    }

}
