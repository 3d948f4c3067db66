// Font SDK replacement: knows the listed fonts and downloads one to the font folder.
package com.xinmei365.fontsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontDownloadCallBack;
import com.xinmei365.fontsdk.callback.FontPackChangeFontCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FontCenter {
    private static final FontCenter instance = new FontCenter();
    private final Map<String, Font> fonts = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final Map<String, FontDownloadCallBack> callbacks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String folderFont;
    private FontPackChangeFontCallBack fontPackChangeFontCallBack;

    public static FontCenter getInstance() {
        return instance;
    }

    public static void initFontCenter(Context context) {
        if (instance.folderFont == null) {
            instance.folderFont = new File(context.getFilesDir(), "fonts").getAbsolutePath();
        }
    }

    public String getFolder_font() {
        return folderFont;
    }

    public void setFolder_font(String folder) {
        folderFont = folder;
    }

    public void setFontPackChangeFontCallBack(FontPackChangeFontCallBack callBack) {
        fontPackChangeFontCallBack = callBack;
    }

    public void register(Font font) {
        fonts.put(font.fontId, font);
    }

    public Font getFontById(String fontId) {
        return fonts.get(fontId);
    }

    public boolean isDownloading(Font font) {
        return font != null && downloading.contains(font.fontId);
    }

    public boolean isFontDownloaded(Font font) {
        return font != null && font.enLocalPath != null && new File(font.enLocalPath).length() > 0;
    }

    public void removeFontDownloadCallBack(FontDownloadCallBack callBack, Font font) {
        if (font != null && callbacks.get(font.fontId) == callBack) {
            callbacks.remove(font.fontId);
        }
    }

    /** Downloads the font's file to its local path on a worker thread; callbacks come on the main thread. */
    public void downloadFont(FontDownloadCallBack callBack, Font font) {
        if (font == null || downloading.contains(font.fontId)) {
            return;
        }
        register(font);
        callbacks.put(font.fontId, callBack);
        downloading.add(font.fontId);
        String id = font.fontId;
        post(id, cb -> cb.onStart(id));
        new Thread(() -> {
            File target = new File(font.enLocalPath);
            File part = new File(target.getPath() + ".part");
            try {
                target.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(font.downloadUrl).openConnection();
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("rename failed");
                }
                handler.post(() -> downloading.remove(id));
                post(id, cb -> cb.onSucceed(id, target.getAbsolutePath()));
            } catch (Exception e) {
                part.delete();
                handler.post(() -> downloading.remove(id));
                post(id, cb -> cb.onFailed(id, -1, e.getMessage()));
            }
        }).start();
    }

    private interface Call {
        void on(FontDownloadCallBack cb);
    }

    private void post(String fontId, Call call) {
        handler.post(() -> {
            FontDownloadCallBack cb = callbacks.get(fontId);
            if (cb != null) {
                call.on(cb);
            }
        });
    }
}
