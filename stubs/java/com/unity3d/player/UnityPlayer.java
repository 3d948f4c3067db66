// Stand-in for the Unity engine's player view (the engine is not rebuilt here): an empty view, whose calls do nothing
// but UnitySendMessage's ProfileLoad.SwitchToScene(asset): it downloads the asset, loads no scene from it, and
// reports the download's progress or failure to UnityConsoleServiceHolder, as the engine's side of the app does.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.shader.service.UnityConsoleServiceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only ProfileLoad.SwitchToScene is known; it runs on its own thread, as the engine's does. A name that is no URL
     * is a scene built into the engine, loaded at once.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        if (!"ProfileLoad".equals(gameObject) || !"SwitchToScene".equals(method)) {
            return;
        }
        new Thread(() -> {
            if (message == null || !message.contains("://")) {
                report("receiveLoadingProgress", 100);
                return;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(message).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                report("receiveLoadingProgress", 0);
                long length = connection.getContentLengthLong();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream()) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        read += n;
                        if (length > 0 && read < length) {
                            report("receiveLoadingProgress", (int) (read * 100 / length));
                        }
                    }
                }
                report("receiveLoadingProgress", 100);
            } catch (IOException e) {
                report("receiveDownloadFailed");
            }
        }).start();
    }

    /** Calls the holder's package-private receiver, as the engine calls it through JNI. */
    private static void report(String receiver, Object... args) {
        try {
            Method method = args.length == 0 ? UnityConsoleServiceHolder.class.getDeclaredMethod(receiver)
                    : UnityConsoleServiceHolder.class.getDeclaredMethod(receiver, int.class);
            method.setAccessible(true);
            method.invoke(UnityConsoleServiceHolder.getInstance(), args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public boolean displayChanged(int index, Surface surface) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
