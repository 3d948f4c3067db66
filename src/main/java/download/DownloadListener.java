/*
 * Callback contract for download state changes: success, failure, cancel and delete carry the task
 * and its LoadInfo, with an int code on failure, while waiting, started and paused pass only the
 * LoadInfo.
 */
package download;

public interface DownloadListener {

    /**
     * 下载完成时调用
     */
    void onTaskSuccess(DownloadTask task, LoadInfo loadInfo);

    /**
     * 下载失败时调用
     */
    void onTaskFailed(DownloadTask task, LoadInfo loadInfo, int exception);

    /**
     * 下载取消时调用
     */
    void onTaskCancelled(DownloadTask task, LoadInfo loadInfo);

    /**
     * 下载被删除时调用
     */
    void onTaskDeleted(DownloadTask task, LoadInfo loadInfo);

    /**
     * 下载等待时调用
     */
    void onTaskWaiting(LoadInfo loadInfo);

    /**
     * 下载启动时调用
     */
    void onTaskStarted(LoadInfo loadInfo);

    /**
     * 下载暂停时调用
     */
    void onTaskPaused(LoadInfo loadInfo);
}
