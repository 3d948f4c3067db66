/*
 * Runs as a WorkManager job whose input data picks one of two tasks. With tag fcm_token_job, it
 * uploads the given token through an FcmTokenUploader started on the thread pool. With tag
 * update_user_info_job, it fetches the current token and sends it with the device manufacturer
 * through a network call. startWork stores the completer in a field, so the uploader's onSuccess
 * and onFailure callbacks and the network callback can resolve the future that WorkManager waits
 * on. A failed upload enqueues a fresh job for the same token ten minutes later, under the same
 * unique name that FcmInstanceIdService uses.
 */
package com.bralerix.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.Empty;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import app.fcm.FcmTokenUploader;

import config.store.Logger;

public class FirebaseWorker extends ListenableWorker implements FcmTokenUploader.UploadCallback {

    private static final String LOG_TAG = "FirebaseWorker";
    /**
     * Serves both as the tag value that selects the upload task and as the unique work name shared
     * with FcmInstanceIdService.
     */
    public static final String TAG_FCM_TOKEN_JOB = "fcm_token_job";
    public static final String TAG_UPDATE_USER_INFO_JOB = "update_user_info_job";
    /**
     * TAG and TAG_TOKEN are the input data keys for the task tag and the token.
     */
    public static final String TAG = "tag";
    public static final String TAG_TOKEN = "token";

    /**
     * Set in attachCompleter before any task starts, so callbacks that fire later find it.
     */
    private CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    public FirebaseWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // Filling AppContextHolder here gives the WorkManager.getInstance calls in the callbacks a
        // context even when no service has run in this process.
        if (appContext != null) {
            AppContextHolder.getInstance().setContext(appContext.getApplicationContext());
        }
        logDebug("create");
    }

    public static void logDebug(String text) {
        // Logs at info level, but only when VERBOSE is loggable for the tag.
        if (Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
            Log.i(LOG_TAG, text);
        }
    }

    private FcmTokenUploader startTokenUpload(String token) {
        FcmTokenUploader fcmTokenUploader = new FcmTokenUploader(token, this);
        // The returned uploader only serves as the future's debug label in attachCompleter.
        fcmTokenUploader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return fcmTokenUploader;
    }

    /** The call is built and sent once the token task has completed. */
    private Task<String> updateUserInfo(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        return FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> sendUserInfo(task, completer));
    }

    private Call sendUserInfo(Task<String> task, CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        try {
            // getResult throws when the token fetch failed; the catch below then fails the work
            // with that exception.
            String fcmToken = task.getResult();
            // An empty or null token is sent as an empty string, so the call still goes out.
            Call<ResultData<Empty>> call = RequestManager.getInstance().getFcmApi().
                    updateUserInfo("6.6.9.1303",
                            Build.MANUFACTURER,
                            TextUtils.isEmpty(fcmToken) ? "" : fcmToken);
            call.enqueue(new RequestManager.RequestCallback<ResultData<Empty>>() {
                @Override
                public void onSuccess(Response<ResultData<Empty>> response, ResultData<Empty> data) {
                    if (Logger.isVerbose("KikaTech")) {
                        Log.v("KikaTech", "Update user info succeed!");
                    }
                    if (completer != null) {
                        completer.set(ListenableWorker.Result.success());
                    }
                    logDebug("updateUserInfo success");
                }

                @Override
                public void onNetworkError(IOException e) {
                    super.onNetworkError(e);
                    if (Logger.isError("KikaTech")) {
                        Log.e("KikaTech", "Update user info failed!", e);
                    }
                    if (completer != null) {
                        // A network failure fails the work outright rather than asking WorkManager
                        // to retry.
                        completer.setException(e);
                    }
                    logDebug("updateUserInfo networkError");
                }
            });
            return call;
        } catch (Exception e) {
            logDebug("updateUserInfo error");
            if (completer != null) {
                completer.setException(e);
            }
            return null;
        }
    }

    @Override
    public void onSuccess(FcmTokenUploader fcmTokenUploader, String token) {
        logDebug("fcm onSuccessful");
        // Cancels any retry queued under the unique name before reporting success.
        WorkManager.getInstance(AppContextHolder.getInstance().getContext()).cancelUniqueWork(TAG_FCM_TOKEN_JOB);
        if (completer != null) {
            completer.set(ListenableWorker.Result.success());
        }
    }

    @Override
    public void onFailure(FcmTokenUploader fcmTokenUploader, String token) {
        logDebug("fcm onFailed");
        // The same token and tag are queued again; with REPLACE, the new request takes the place
        // of whatever is queued under fcm_token_job.
        Data data = new Data.Builder()
                .putString(TAG_TOKEN, token)
                .putString(FirebaseWorker.TAG, FirebaseWorker.TAG_FCM_TOKEN_JOB)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(data)
                .setInitialDelay(10 * 60L, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(AppContextHolder.getInstance().getContext())
                .enqueueUniqueWork(FirebaseWorker.TAG_FCM_TOKEN_JOB, ExistingWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        Data workerParams = getInputData();
        String tag = null;
        String token = null;
        if (workerParams != null) {
            tag = workerParams.getString(FirebaseWorker.TAG);
            token = workerParams.getString(FirebaseWorker.TAG_TOKEN);
        }

        // Effectively final copies, so the anonymous resolver can read them.
        String _tag = tag;
        String finalToken = token;
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ListenableWorker.Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) throws Exception {
                FirebaseWorker.this.completer = completer;
                     logDebug("startWork tag = " + _tag);
                    Object delegate = null;
                    // A token job with an empty token, or an unknown or missing tag, starts
                    // nothing.
                    if (TAG_FCM_TOKEN_JOB.equals(_tag)) {
                        if (!TextUtils.isEmpty(finalToken)) {
                            delegate = startTokenUpload(finalToken);
                        }
                    } else if (TAG_UPDATE_USER_INFO_JOB.equals(_tag)) {
                        delegate = updateUserInfo(completer);
                    }
                    // The returned object only labels the future in its toString, so any non-null
                    // object will do.
                    if (delegate == null) {
                        delegate = new Object();
                    }
                    return delegate;
            }
        });
    }
}
