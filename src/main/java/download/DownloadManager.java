/*
 * Keeps a process-wide registry of download tasks and a priority-ordered waiting queue that feeds
 * at most maxConcurrent running tasks. createTask registers one task per URL and sets
 * DownloadCallback as its listener. enqueue inserts the task into the queue and starts the head if
 * a slot is free. When a task succeeds, fails or is deleted, the callback drops it from every list
 * and starts the next waiting task, while a cancel only frees its running slot. QueueListener
 * observers hear about additions, completions and failures.
 */
package download;

import android.content.Context;

import com.bralerix.application.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import config.store.Logger;

public class DownloadManager {

    /**
     * Upper bound on runningTasks, checked each time startNextTask tries to promote a waiting
     * task.
     */
    private int maxConcurrent = 3;
    /**
     * allTasks holds every registered task, and waitingTasks and runningTasks hold only registered
     * ones; a task is in at most one of those two.
     */
    private List<DownloadTask> allTasks = new Vector<>();
    private List<DownloadTask> waitingTasks = new Vector<>();
    private List<DownloadTask> runningTasks = new Vector<>();
    private List<QueueListener> listeners = new ArrayList<>();
    /**
     * The holder class is loaded on the first getInstance call, so the singleton, and the
     * RedDotInfo init in its constructor, is built once, lazily.
     */
    private static class InstanceHolder {

        public static DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * For a URL already registered this returns the existing task, so savePath is ignored;
     * observers are told only about newly created tasks.
     */
    public DownloadTask createTask(String url, String savePath) {
        DownloadTask task = findTask(url);
        if (task == null) {
            task = new DownloadTask(url, savePath);
            task.setListener(new DownloadCallback());
            allTasks.add(task);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onItemAdded(task);
            }
        }
        return task;
    }

    /**
     * {@link DownloadTask#getLoadInfo()} .getUrl()
     */
    public DownloadTask findTask(String url) {
        if (url == null) {
            return null;
        }
        for (int i = 0; i < allTasks.size(); i++) {
            if (url.equals(allTasks.get(i).getLoadInfo().getUrl())) {
                return allTasks.get(i);
            }
        }
        return null;
    }

    private boolean isRegistered(DownloadTask task) {
        return task != null && allTasks.contains(task);
    }

    /**
     * 开始下载队列中下一个任务
     */
    private synchronized void startNextTask() {
        // Promotes at most one task per call, and each completion callback calls it once, so each
        // freed slot takes exactly one waiting task.
        if (waitingTasks.size() > 0 && runningTasks.size() < maxConcurrent) {
            DownloadTask task = waitingTasks.remove(0);
            runningTasks.add(task);
            task.start();
        }
    }

    /**
     * 按优先级顺序插入任务至下载队列
     */
    private synchronized void insertSorted(DownloadTask task) {
        // Tasks that were never created here, were already removed, or are already waiting or
        // running are not queued.
        if (!isRegistered(task) || waitingTasks.contains(task) || runningTasks.contains(task)) {
            return;
        }
        int count = 0;
        for (DownloadTask tmp: waitingTasks) {
            // The loop stops at the first task whose priority is not higher, so a new task goes
            // ahead of waiting tasks of equal priority: inserting 5 into [9,5,2] puts it at index
            // 1, giving [9,new 5,5,2].
            if (task.getPriority() < tmp.getPriority()) {
                count++;
            } else
                break;
        }
        waitingTasks.add(count, task);
    }


    class DownloadCallback implements DownloadListener {

        @Override
        public void onTaskSuccess(DownloadTask task, LoadInfo loadInfo) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onItemCompleted(task);
            }
            removeTask(task);
            startNextTask();
            Logger.log(loadInfo.toString());
        }

        @Override
        public void onTaskFailed(DownloadTask task, LoadInfo loadInfo, int exception) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onItemFailed(task);
            }
            removeTask(task);
            startNextTask();
        }

        @Override
        public void onTaskCancelled(DownloadTask task, LoadInfo loadInfo) {
            // The cancelled task stays in allTasks and is not re-queued, so a later enqueue can
            // put it back in the waiting queue.
            if (runningTasks.contains(task)) {
                runningTasks.remove(task);
            }
            startNextTask();
            Logger.log(loadInfo.toString());
        }

        @Override
        public void onTaskDeleted(DownloadTask task, LoadInfo loadInfo) {
            removeTask(task);
            startNextTask();
            Logger.log(loadInfo.toString());
        }

        @Override
        public void onTaskWaiting(LoadInfo loadInfo) {
            Logger.log(loadInfo.toString());
        }

        @Override
        public void onTaskStarted(LoadInfo loadInfo) {
            Logger.log(loadInfo.toString());
        }

        @Override
        public void onTaskPaused(LoadInfo loadInfo) {

        }
    }

    private void removeTask(DownloadTask task) {
        if (runningTasks.contains(task)) {
            runningTasks.remove(task);
        }

        if (allTasks.contains(task)) {
            allTasks.remove(task);
        }

        if (waitingTasks.contains(task)) {
            waitingTasks.remove(task);
        }
    }

    /**
     * Tasks not registered through createTask, or already waiting or running, are not inserted,
     * but the start attempt still runs.
     */
    public final void enqueue(DownloadTask task) {
        insertSorted(task);
        startNextTask();
    }

    /**
     * Private, so only InstanceHolder builds it; RedDotInfo is initialized with the application
     * context before any task exists.
     */
    private DownloadManager() {
        Context context = AppContextHolder.getInstance().getContext();
        RedDotInfo.getInstance().init(context);
    }

    public interface QueueListener {

        void onItemFailed(DownloadTask task);

        void onItemAdded(DownloadTask task);

        void onItemCompleted(DownloadTask task);
    }
}
