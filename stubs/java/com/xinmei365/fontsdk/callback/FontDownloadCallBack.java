// Font SDK replacement: progress of one font download.
package com.xinmei365.fontsdk.callback;

public interface FontDownloadCallBack {
    void onStart(String fontId);

    void onUpgrade(String fontId, long downloadedSize, long totalSize);

    void waited(String fontId);

    void paused(String fontId);

    void onFailed(String fontId, int code, String message);

    void onSucceed(String fontId, String path);

    void canceled(String fontId);
}
