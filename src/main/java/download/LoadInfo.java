/*
 * Holds the changing progress of one download, meaning its total size, completed amount, retry
 * count and status, next to its fixed URL, save path and a temporary path derived from that path.
 * The progress fields are volatile, so a value written on one thread is seen by readers on
 * another.
 */
package download;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息类
 *
 */
public class LoadInfo {

    private volatile int fileSize;
    private volatile int complete;
    private volatile int retryCount;
    private final String url;
    /** 存储路径 */
    private final String savePath;
    private volatile int status;
    private final String tempPath;
    private Object tag;
    private List<String> history = new ArrayList<>();

    LoadInfo(int fileSize, int complete, String urlstr, String savePath, int status) {
        this.fileSize = fileSize;
        this.complete = complete;
        url = urlstr;
        this.savePath = savePath;
        this.status = status;
        // Derived once from the save path: "/a/b.apk" gives "/a/b.apk.tmp", and a null save path
        // gives "null.tmp".
        tempPath = this.savePath + ".tmp";
    }


    public int getComplete() {
        return complete;
    }


    public Object getTag() {
        return tag;
    }

    public int getFileSize() {
        return fileSize;
    }

    int getRetryCount() {
        return retryCount;
    }

    public String getSavePath() {
        return savePath;
    }


    public int getStatus() {
        return status;
    }

    String getTempPath() {
        return tempPath;
    }


    public String getUrl() {
        return url;
    }

    public void setComplete(int fileComplete) {
        complete = fileComplete;
    }

    void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    void setRetryCount(int time) {
        retryCount = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // tag, retryCount and history are not included in the text.
        return "LoadInfo [fileSize=" + fileSize + ", complete="
                + complete + ", urlStr=" + url
                + ", savePath=" + savePath + ", status="
                + status + ", tempPath=" + tempPath + "]";
    }
}
