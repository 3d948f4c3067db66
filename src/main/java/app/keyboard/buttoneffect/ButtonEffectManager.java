/*
 * Receives download events for button press effect packages and turns them into one-shot callbacks
 * posted on the handler from AppContextHolder. Each task's LoadInfo tag carries the
 * ButtonEffectItem, and its id keys a pending listener in pendingCallbacks. A successful download
 * is unzipped on a background executor into a folder named by the id, the item's effect paths are
 * filled from that folder, and onItemReady is posted. A failed download or a failed unzip posts
 * onError, and a deleted task posts onReady. Every path removes the listener before posting, so
 * each listener fires at most once.
 */
package app.keyboard.buttoneffect;

import android.util.SparseArray;

import com.bralerix.application.AppContextHolder;
import com.bralerix.customize.model.ButtonEffectItem;

import download.DownloadListener;
import download.DownloadTask;
import download.LoadInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;

import listener.ButtonEffectListener;

import app.keyboard.util.AppExecutors;

import config.store.FileUtil;

import app.file.FileUtils;

/**
 * 键盘按键按下效果管理器（单例）
 */
public class ButtonEffectManager implements DownloadListener {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ButtonEffectManager instance;

    private ExecutorService executor = AppExecutors.newNamedScheduledExecutor("button-effect-unzip");
    /**
     * Every access synchronizes on this array, because it is read both from download callbacks and
     * from the unzip executor thread.
     */
    private final SparseArray<ButtonEffectListener> pendingCallbacks = new SparseArray<>();
    private ButtonEffectItem effectItem;

    private ButtonEffectManager() {
        effectItem = new ButtonEffectItem();
        effectItem.setId(0);
        effectItem.setType(0);
    }

    public static ButtonEffectManager getInstance() {
        if (instance == null) {
            synchronized (ButtonEffectManager.class) {
                if (instance == null) {
                    instance = new ButtonEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the executor. Any earlier extract of this id is deleted first so old files never mix
     * with new ones. The zip is removed after extraction. On any exception the callback is
     * skipped, and the pending listener is removed and notified with onError.
     */
    private void unzipItem(ButtonEffectItem item, final UnzipCallback unzipCallback) {
        try {
            // Despite its name this is the downloaded zip: for id 7 it is
            // custom_theme_button_effect_style/7.zip, and itemDir is the sibling folder 7.
            File parentDir = getItemDir(item.getId() + ".zip");
            File itemDir = new File(parentDir.getParentFile(), String.valueOf(item.getId()));
            if (itemDir.exists()) {
                FileUtils.deleteRecursively(itemDir);
            }
            itemDir.mkdir();
            FileUtils.unzip(parentDir, itemDir.getAbsolutePath());
            if (parentDir.exists()) {
                FileUtils.deleteRecursively(parentDir);
            }
            unzipCallback.onUnzipped(item);
        } catch (final Exception e) {
            // 解压失败时不调用回调
            synchronized (pendingCallbacks) {
                // Get then remove under the lock, so a later event for the same id finds no
                // listener.
                ButtonEffectListener listener = pendingCallbacks.get(item.getId());
                pendingCallbacks.remove(item.getId());
                if (null != listener) {
                    AppContextHolder.getInstance().getHandler().post(() -> listener.onError(item));
                }
            }
        }
    }

    @Override
    public void onTaskCancelled(DownloadTask task, LoadInfo loadInfo) {
    }

    @Override
    public void onTaskWaiting(LoadInfo loadInfo) {
    }

    @Override
    public void onTaskFailed(DownloadTask task, LoadInfo loadInfo, int errorCode) {
        // The cast throws ClassCastException if the tag is not a ButtonEffectItem.
        ButtonEffectItem item = (ButtonEffectItem) task.getLoadInfo().getTag();
        synchronized (pendingCallbacks) {
            ButtonEffectListener listener = pendingCallbacks.get(item.getId());
            pendingCallbacks.remove(item.getId());
            if (null == listener) {
                return;
            }
            // The listener runs later on the handler's thread, outside this lock.
            AppContextHolder.getInstance().getHandler().post(() -> listener.onError(item));
        }
    }

    @Override
    public void onTaskStarted(LoadInfo loadInfo) {
    }

    @Override
    public void onTaskPaused(LoadInfo loadInfo) {
    }

    @Override
    public void onTaskSuccess(DownloadTask task, LoadInfo loadInfo) {
        ButtonEffectItem item = (ButtonEffectItem) task.getLoadInfo().getTag();
        // This callback runs on the executor thread after extraction, and it is skipped entirely
        // if unzipping threw.
        scheduleUnzip(item, unzippedItem -> {
            // getItemDir with the bare id resolves to the same folder that unzipItem extracted
            // into.
            unzippedItem.setEffectPathListByFile(getItemDir(String.valueOf(unzippedItem.getId())));
            synchronized (pendingCallbacks) {
                ButtonEffectListener listener = pendingCallbacks.get(unzippedItem.getId());
                pendingCallbacks.remove(unzippedItem.getId());
                if (null == listener) {
                    return;
                }
                AppContextHolder.getInstance().getHandler().post(() -> listener.onItemReady(unzippedItem));
            }
        });
    }

    @Override
    public void onTaskDeleted(DownloadTask task, LoadInfo loadInfo) {
        ButtonEffectItem item = (ButtonEffectItem) task.getLoadInfo().getTag();
        synchronized (pendingCallbacks) {
            ButtonEffectListener listener = pendingCallbacks.get(item.getId());
            pendingCallbacks.remove(item.getId());
            if (null == listener) {
                return;
            }
            AppContextHolder.getInstance().getHandler().post(() -> listener.onReady(item));
        }
    }

    /**
     * Resolves a name inside the directory that FileUtil.getDir returns for
     * custom_theme_button_effect_style. It is used both for the zip file and for its extract
     * folder.
     */
    public File getItemDir(String fullPath) {
        File dir = FileUtil.getDir(AppContextHolder.getInstance().getContext(), "custom_theme_button_effect_style");
        return new File(dir, fullPath);
    }

    private interface UnzipCallback {
        void onUnzipped(ButtonEffectItem item);
    }

    private void scheduleUnzip(final ButtonEffectItem item, final UnzipCallback unzipCallback) {
        // A null item or callback returns silently, leaving any pending listener for that id
        // uncalled.
        if (item == null || unzipCallback == null) {
            return;
        }
        executor.execute(() -> unzipItem(item, unzipCallback));
    }

}
