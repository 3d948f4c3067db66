/*
 * Downloads one URL to a file path for each start request and reports the outcome with the local
 * broadcast "DownloadServiceAction". startDownload packs the URL and path into an intent, and
 * onStartCommand queues the work on one background thread. The URL is resolved against the backend
 * base URL and handed to RequestManager's download. Each job then broadcasts code 0 or 1, progress
 * 100 and any message, and stops the service for its own start id.
 */
package com.bralerix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.request.RequestManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Downloads a URL to a file off the main thread and reports it with the local broadcast
 * "DownloadServiceAction" (url, code 0 for success, progress 100 when done, message).
 */
public class DownloadService extends Service {
    /**
     * A single worker runs downloads one after another, in the order the start requests arrive;
     * onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void startDownload(Context context, String url, String path) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no URL or path, so nothing is queued.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        executor.execute(() -> {
            boolean ok = false;
            String message = null;
            try {
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null) {
                    // The mkdirs result is ignored; if the folder can't be made, the download step
                    // fails and reports it.
                    dir.mkdirs();
                }
                // A path without a scheme (the DIY backgrounds of the remote config) is on the backend.
                HttpUrl resolved = HttpUrl.get(RequestManager.getBaseUrl(this)).resolve(url);
                // Any exception from resolving, building the request or downloading lands in the
                // catch, leaving ok false.
                ok = RequestManager.getInstance().download(new Request.Builder().url(resolved).build(), path);
            } catch (Exception e) {
                message = e.getMessage();
            }
            Intent result = new Intent("DownloadServiceAction");
            result.putExtra("url", url);
            // A broadcast is sent on failure as well as success, so listeners can stop waiting
            // either way.
            result.putExtra("code", ok ? 0 : 1);
            result.putExtra("progress", 100);
            // On failure the message is the exception text, or "download failed" when the
            // exception has none or download simply returned false.
            result.putExtra("message", ok ? null : (message == null ? "download failed" : message));
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            // stopSelf(startId) stops the service only when no later start request has arrived, so
            // queued downloads still run.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
