/*
 * Runs image downloads one at a time on a single background thread and reports each outcome on the
 * main looper. The url becomes an OkHttp request that the shared request manager saves to the
 * given path, and the result picks the callback method.
 */
package media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.request.RequestManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

/**
 * Downloads an image url to a file off the main thread and reports back on the main thread.
 */
public class ImageDownloader {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void download(Context context, String url, String path, DownloadCallback callback) {
        // Tasks queue on the one executor thread, so a second download waits until the first has
        // finished.
        executor.execute(() -> {
            boolean ok;
            try {
                ok = RequestManager.getInstance().download(new Request.Builder().url(url).build(), path);
            } catch (IllegalArgumentException e) {
                ok = false;
            }
            final boolean success = ok;
            mainHandler.post(() -> {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            });
        });
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }
}
