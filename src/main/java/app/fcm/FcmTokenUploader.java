/*
 * Sends a push token to the server on a background thread and reports the outcome to an optional
 * callback. doInBackground calls postToken, which takes the API from RequestManager and runs
 * postTokenWithRetry. That method makes up to three blocking sendToken calls and stops at the
 * first response whose HTTP code is below 300. It then logs an analytics bundle with the attempt
 * count, elapsed time, result and, on failure, the last error. onPostExecute calls onSuccess or
 * onFailure on the UI thread if the callback is still reachable.
 */
package app.fcm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bralerix.application.AppContextHolder;
import com.bralerix.model.Empty;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import network.api.FcmApi;
import app.manager.Analytics;
import config.store.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FcmTokenUploader extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = Logger.createTag("FCM");
    private String token;
    /**
     * Held weakly so a pending upload does not keep the caller alive; once the caller is
     * collected, no callback fires.
     */
    private WeakReference<UploadCallback> callback;

    public FcmTokenUploader(@NonNull String token, UploadCallback callback) {
        this.token = token;
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Blocks for as long as all attempts take, so it must run off the main thread; returns true
     * only if some attempt got a code below 300.
     */
    public static boolean postTokenWithRetry(@NonNull FcmApi apiService, @NonNull String token) {
        final Bundle bundle = new Bundle();
        // errorCode and errorMsg keep the values from the latest failed attempt and are read after
        // the loop to fill the analytics bundle.
        int errorCode = 200;
        String errorMsg = "";
        boolean result = false;
        int retryCount = 3;
        long startTime = SystemClock.elapsedRealtime();
        int count = 0;
        do {
            if (Logger.isLoggable(TAG)) {
                Log.v(TAG, String.format("The NO.%1$s time to post fcmId to server begins", String.valueOf(count)));
            }
            long start = SystemClock.elapsedRealtime();
            Response<ResultData<Empty>> response = null;
            Call<ResultData<Empty>> call = apiService.sendToken(token);
            try {
                response = call.execute();
            } catch (Exception e) {
                // -1 marks a failure with no HTTP response; the later response_code check needs
                // 300 or more, so only error_message is reported for it.
                errorCode = -1;
                Logger.error(TAG, String.format("The NO.%1$s time to post fcmId to server has network error", String.valueOf(count)), e, false);
                errorMsg = "network error";
            }
            if (response != null) {
                errorCode = response.code();
                if (errorCode < 300) {
                    result = true;
                } else {
                    // Retrofit gives a null body for codes outside 200 to 299, so the message
                    // normally comes from the error body's JSON errorMsg field, with Unknown when
                    // the field is absent or the body cannot be parsed.
                    ResultData data = response.body();
                    if (data != null) {
                        errorMsg = data.errorMsg;
                    } else {
                        errorMsg = "Unknown";
                        try {
                            final JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            errorMsg = jsonObject.optString("errorMsg", "Unknown");
                        } catch (Exception exception) { // ignore

                        }
                    }
                }
            }
            long duration = SystemClock.elapsedRealtime() - start;
            if (result) {
                if (Logger.isLoggable(TAG)) {
                    Log.v(TAG, String.format("The NO.%1$s time to post fcmId to server ends;%n cost %2$sms", String.valueOf(count), String.valueOf(duration)));
                }
                // The break skips the count++ below, so count equals the number of attempts made:
                // a first-try success leaves count at 1.
                count++;
                break;
            } else {
                if (Logger.isLoggable(TAG)) {
                    Log.v(TAG, String.format("The NO.%1$s time to post fcmId to server fails;%n cost %2$sms, error_code %3$s, error_message %4$s",
                            String.valueOf(count), String.valueOf(duration), String.valueOf(errorCode), errorMsg));
                }
            }
            count++;
        } while (count < retryCount);
        long consume = SystemClock.elapsedRealtime() - startTime;
        if (Logger.isLoggable(TAG)) {
            Log.v(TAG, String.format("Send fcm Token to server ends:%n\t result is %1$s, " +
                    "cost %2$sms, request %3$s times", String.valueOf(result), String.valueOf(consume), String.valueOf(count)));
        }
        // Attempts minus one: 0 for a first-try success, 2 after three failures.
        bundle.putString("retry_count", String.valueOf(count - 1));
        bundle.putLong("time", consume);
        bundle.putString("result", String.valueOf(result));
        if (!result) {
            if (errorCode >= 300) {
                bundle.putString("response_code", String.valueOf(errorCode));
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                bundle.putString("error_message", errorMsg);
            }
        }
        // The same bundle is logged now and again 10000 ms later on the app handler, so each call
        // records the event twice.
        Analytics.getInstance().logEventFiltered("send_fcm_token", bundle, 2);
        AppContextHolder.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.getInstance().logEventFiltered("send_fcm_token", bundle, 2);
            }
        }, 10000L);
        return result;
    }

    @Override
    protected void onPostExecute(Boolean uploadResult) {
        super.onPostExecute(uploadResult);
        // uploadResult comes from postToken's primitive boolean, so unboxing it here never meets
        // null.
        if (!uploadResult) {
            if (callback != null && callback.get() != null) {
                callback.get().onFailure(this, token);
            }
            return;
        }
        if (callback != null && callback.get() != null) {
            callback.get().onSuccess(this, token);
        }
    }

    public static boolean postToken(@NonNull String token) {
        return postTokenWithRetry(RequestManager.getInstance().getFcmApi(), token);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return postToken(token);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Both methods receive the task and the token it tried to send, so one callback can tell
     * concurrent uploads apart.
     */
    public interface UploadCallback {
        void onSuccess(FcmTokenUploader task, String token);

        void onFailure(FcmTokenUploader task, String token);
    }
}
