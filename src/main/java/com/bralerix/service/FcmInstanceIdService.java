package com.bralerix.service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.bralerix.application.AppContextHolder;

import i2.b_2;
import i2.d_2;
import i2.k_2;
import i2.l_2;
import i2.t;

import java.util.concurrent.TimeUnit;

import app.manager.Analytics;

import config.store.Logger;

import app.fcm.FcmTokenUploader;

public class FcmInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeTag("FCM");

    /**
     * An empty or null token is only reported as the fcm_token_empty event and is never uploaded.
     */
    private void handleTokenTask(Task task) {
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
        if (!FcmTokenUploader.postToken(token)) {
            enqueueTokenUpload(token);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The holder is filled here so the later t.g(...) calls, which read their context from
        // AppContextHolder, get a non-null context.
        if (getBaseContext() != null) {
            AppContextHolder.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    public void s(@NonNull String token) {
        super.s(token);
        // "fcm_token_job" is the value of FirebaseWorker.TAG_FCM_TOKEN_JOB, so this refers to the
        // same work that enqueueTokenUpload schedules.
        t.g(AppContextHolder.getInstance().getContext()).b("fcm_token_job");
        FirebaseMessaging.l().o().addOnCompleteListener(this::handleTokenTask);
    }

    public void enqueueTokenUpload(String token) {
        if (Logger.isVerbose(TAG)) {
            Log.v(TAG, String.format("Fcm send to server is failed.%n" +
                    " retry by job-dispatcher"));
        }

        // FirebaseWorker.startWork reads both keys back: TAG picks the token upload branch, and
        // TAG_TOKEN supplies the token.
        Data data = new Data.Builder()
                .putString(FirebaseWorker.TAG_TOKEN, token)
                .putString(FirebaseWorker.TAG, FirebaseWorker.TAG_FCM_TOKEN_JOB)
                .a();
        // 10 * 60L seconds is 600 s, which is ten minutes.
        l_2 request = new l_2.a_2(FirebaseWorker.class)
                .a(FirebaseWorker.TAG_FCM_TOKEN_JOB)
                .e(new b_2.a_2().b(k_2.CONNECTED).a())
                .g(data)
                .f(10 * 60L, TimeUnit.SECONDS)
                .b();
        // The unique name is TAG_FCM_TOKEN_JOB with REPLACE, so a newer token's work takes the
        // place of an older queued one.
        t.g(AppContextHolder.getInstance().getContext())
                .e(FirebaseWorker.TAG_FCM_TOKEN_JOB, d_2.REPLACE, request);
    }

}
