/*
 * Sends app events to Firebase Analytics and ad revenue to Singular through one lazily created
 * singleton. The Firebase instance is created on first use under a lock and tagged with device,
 * locale, screen and carrier user properties before any event goes out. Most logging methods
 * funnel into logEventFiltered(), which adds keyboard-mode and current-editor details, normalises
 * the event name, and sends only when bit 0x2 of target is set. The nested RequestLogger is an
 * OkHttp interceptor that checks for the INTERNET permission, logs timing and headers when request
 * logging is on, and passes elapsed time to recordRequestTime().
 */
package app.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralerix.application.AppContextHolder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;


import app.analytics.SingularAnalytics;
import config.store.DeviceInfoProvider;
import config.store.Logger;

import keyboard.KeyboardModeSource;
import keyboard.KeyboardSession;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Analytics {
    /**
     * Public and assignable. getInstance() creates it on the first call.
     */
    public static Analytics instance;
    private final Object lock = new Object();
    private FirebaseAnalytics firebase;

    private Analytics() {
    }

    /**
     * Synchronized on the class, so two threads racing on the first call get the same instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    // Rebuilds the URL from scheme, user info, host, port and path segments, without query or fragment
    private static String buildUrl(HttpUrl url) {
        StringBuilder sb = new StringBuilder();
        String scheme = url.scheme();
        sb.append(url.scheme()).append("://");
        String username = url.encodedUsername();
        String password = url.encodedPassword();
        // User info is written as user@ or user:password@. With only a password, the result is
        // :password@.
        if (!username.isEmpty() || !password.isEmpty()) {
            sb.append(username);
            if (!password.isEmpty()) {
                sb.append(':');
                sb.append(password);
            }
            sb.append('@');
        }
        String host = url.host();
        // A host containing ':' is an IPv6 literal and is wrapped in brackets, for example ::1
        // becomes [::1].
        if (host.indexOf(':') != -1) {
            sb.append('[').append(host).append(']');
        } else {
            sb.append(host);
        }
        int port = url.port();
        // A port of -1 is replaced by HttpUrl.defaultPort(scheme), so it is never written; any other port is
        // written only when it differs from that value.
        if (port == -1) port = HttpUrl.defaultPort(scheme);
        if (port != HttpUrl.defaultPort(scheme)) {
            sb.append(':').append(port);
        }

        List<String> segments = url.pathSegments();
        for (int i = 0, size = segments.size(); i < size; i++) {
            sb.append('/').append(segments.get(i));
        }
        return sb.toString();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        // The lock makes sure the user properties are set once, on the first call. Later calls
        // return the same instance.
        synchronized (lock) {
            if (firebase == null) {
                Context context = AppContextHolder.getInstance().getContext();
                firebase = FirebaseAnalytics.getInstance(context);
                firebase.setUserProperty("duid", DeviceInfoProvider.getDeviceId(context));
                firebase.setUserProperty("x_country", Locale.getDefault().getCountry());
                firebase.setUserProperty("x_language", Locale.getDefault().getLanguage());
                firebase.setUserProperty("x_manufacturer", Build.MANUFACTURER);
                firebase.setUserProperty("x_time_zone", TimeZone.getDefault().getID());
                // Screen size is written in pixels as widthxheight, for example 1080 by 2400
                // becomes 1080x2400.
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                firebase.setUserProperty("x_screen_size", metrics.widthPixels + "x" + metrics.heightPixels);
                firebase.setUserProperty("x_screen_density_dpi", String.valueOf(metrics.densityDpi));
                // simCountry stays empty if the telephony lookup throws, and it is still written
                // afterwards, so sim_country is set on every first call. The operator name is set
                // only when it is non-empty.
                String simCountry = "";
                try {
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String operatorName = telephonyManager.getNetworkOperatorName();
                    simCountry = telephonyManager.getSimCountryIso();
                    if (!TextUtils.isEmpty(operatorName)) {
                        firebase.setUserProperty("x_network_operator", operatorName);
                    }
                } catch (Exception e) {
                    Logger.logException(e, false);
                }
                firebase.setUserProperty("sim_country", simCountry);
            }
            return firebase;
        }
    }

    public void recordRequestTime(@NonNull String tag, @NonNull String url, long time) {
    }

    public void logEventFiltered(@NonNull String event, @Nullable Bundle params, int target) {
        if (params == null) {
            params = new Bundle();
        }
        // kl is "true" only when the keyboard mode is 2, and "false" for every other mode.
        boolean kl = KeyboardModeSource.getInstance().getMode() == 2;
        params.putString("kl", String.valueOf(kl));
        // The editor details are best effort. Any exception leaves them out, and the event still
        // proceeds.
        try {
            EditorInfo editorInfo = KeyboardSession.getInstance().getEditorInfo();
            if (editorInfo != null) {
                params.putString("inputPkg", KeyboardSession.getInstance().getPackageName());
                params.putString("inputType", String.valueOf(editorInfo.inputType));
                params.putString("imeOptions", String.valueOf(editorInfo.imeOptions));
            }
        } catch (Exception e) {
            // ignore
        }
        // Only bit 0x2 of target sends. For example, target 1 returns without sending, while 2 or
        // 3 sends.
        if ((target & 0x2) == 0x2) {
            if (!TextUtils.isEmpty(event)) {
                // Names must begin with a letter. For example, "1st-open" becomes "e_1st-open"
                // here and "e_1st_open" after the replacements below.
                char ch = event.charAt(0);
                if (!((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
                    event = "e_" + event;
                }
            }
            // Hyphens and slashes become underscores, and every occurrence of ca_app_pu is
            // removed, so "ad/show" is sent as "ad_show".
            event = event.replace("-", "_").replace("/", "_").replace("ca_app_pu", "");
            sendEvent(event, params);
        }
    }

    public void logEvent(@NonNull String event, int target) {
        logEventFiltered(event, null, target);
    }

    public void logEvent(@NonNull String event, @Nullable Bundle params, int target) {
        logEventFiltered(event, params, target);
    }

    public void logEventWithParams(@NonNull String event, @Nullable Bundle params, int target) {
        logEventFiltered(event, params, target);
    }

    public void trackEvent(@NonNull String event, int target) {
        logEventFiltered(event, null, target);
    }

    public void trackEventWithParams(@NonNull String event, @Nullable Bundle params, int target) {
        logEventFiltered(event, params, target);
    }

    public void reportEvent(@NonNull String event, int target) {
        logEventFiltered(event, null, target);
    }

    public void report(@NonNull String event, @Nullable Bundle params, int target) {
        logEventFiltered(event, params, target);
    }

    public void report(Context context, @NonNull String event) {
        // Always uses target 2, so the event is always sent.
        logEventFiltered(event, null, 2);
    }

    /** An ad network's event for one ad unit (the unit id is in the params too); its revenue goes to Singular. */
    public void logEvent(@NonNull String unitId, @NonNull String event, @NonNull Bundle params) {
        // Only "ad_revenue" goes to Singular, and it is then not sent to Firebase. Every other
        // event goes to Firebase as given, without logEventFiltered()'s name changes or extra
        // params.
        if ("ad_revenue".equals(event)) {
            SingularAnalytics.INSTANCE.logAdImpression(params);
        } else {
            sendEvent(event, params);
        }
    }

    public void sendEvent(@NonNull String event, @NonNull Bundle params) {
        // The first send triggers Firebase setup and the user properties through
        // getFirebaseAnalytics().
        getFirebaseAnalytics().logEvent(event, params);
    }

    public static class RequestLogger implements Interceptor {
        /**
         * Forwarded with each successful timing to recordRequestTime().
         */
        private final String tag;

        public RequestLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // elapsedRealtime() is monotonic, so measured durations are not affected by wall-clock
            // changes.
            final long start = SystemClock.elapsedRealtime();
            Request request = chain.request();
            // Without the INTERNET permission, the request never reaches chain.proceed(). The
            // thrown IOException wraps the error that was logged.
            if (ContextCompat.checkSelfPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                IOException error = new IOException("No INTERNET Permission");
                if (Logger.isLoggable("request")) {
                    Log.e("request", String.format("%1$s\n%2$s\n RequestError!",
                            request.url(), (SystemClock.elapsedRealtime() - start) + "ms"), error);
                }
                throw new IOException(error);
            }
            try {
                Response response = chain.proceed(request);
                final long totalTime = SystemClock.elapsedRealtime() - start;
                // 输出日志
                if (Logger.isLoggable("request")) {
                    Log.v("request", String.format("%1$s\n%2$sms\n%3$s",
                            request.url(), String.valueOf(totalTime), response.code()));
                }
                if (Logger.isLoggable("request")) {
                    Log.d("request", "response header " + response.headers().toString());
                }
                // Built from the request URL without its query, so requests that differ only in
                // query parameters give the same string.
                String urlString = buildUrl(request.url());
                // The timing is recorded only when response.networkResponse() is non-null.
                if (response.networkResponse() != null) {
                    getInstance().recordRequestTime(tag, urlString, totalTime);
                }
                return response;
            } catch (Exception e) {
                // 输出日志
                if (Logger.isLoggable("request")) {
                    Log.e("request", String.format("%1$s\n%2$s\n RequestError!",
                            request.url(), (SystemClock.elapsedRealtime() - start) + "ms"), e);
                }
                // Rethrows the same exception after logging. The block covers failures from
                // proceed() and from the logging and recording steps after it.
                throw e;
            }
        }
    }
}
