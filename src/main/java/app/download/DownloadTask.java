/*
 * Builds a download request through chained setters, and start() hands its URL and title to
 * DownloadService. If a listener is set before start(), a local-broadcast receiver is registered
 * for "DownloadServiceAction". It forwards only broadcasts whose "url" extra matches this task's
 * URL, and it unregisters itself once a broadcast reports progress 100. A listener set after
 * start() gets no receiver. clearListener only stops the callbacks; the receiver stays registered
 * until the progress-100 broadcast arrives.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppContextHolder;
import com.bralerix.service.DownloadService;

public class DownloadTask {
    private String url;
    private String title;
    private BroadcastReceiver receiver;

    private ProgressListener listener;

    public void start() {
        if (listener != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // All tasks share one broadcast action, so a broadcast whose url differs from
                    // this task's is ignored; TextUtils.equals also treats two nulls as a match.
                    String taskUrl = intent.getStringExtra("url");
                    if (!TextUtils.equals(taskUrl, url)) {
                        return;
                    }
                    // A missing "code" defaults to 1, so that broadcast is reported as an error.
                    // Only code 0 gives a null error; any other code wraps "message" in an
                    // Exception.
                    int code = intent.getIntExtra("code", 1);
                    int progress = intent.getIntExtra("progress", 0);
                    String message = intent.getStringExtra("message");
                    if (listener != null) {
                        listener.onProgress(progress, code == 0 ? null : new Exception(message), DownloadTask.this);
                    }
                    // The receiver is removed only by a broadcast that reports progress 100; other
                    // broadcasts, including error ones, leave it in place.
                    if (progress == 100) {
                        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(receiver);
                    }
                }
            };
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(receiver, new IntentFilter("DownloadServiceAction"));
        }

        // The service is started whether or not a listener exists.
        DownloadService.startDownload(AppContextHolder.getInstance().getContext(), url, title);
    }

    public void clearListener() {
        this.listener = null;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public DownloadTask setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadTask setListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public interface ProgressListener {
        void onProgress(int progress, Exception error, DownloadTask task);
    }
}
