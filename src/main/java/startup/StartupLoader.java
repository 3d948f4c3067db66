package startup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.icon.IconUnlockMigration;
import app.icon.InstallReferrerTask;
import app.icon.RemoteConfigTask;
import app.icon.StartupTask;
import app.keyboard.util.AppExecutors;
import config.store.PrefUtils;
import service.ServiceLocator;
import service.ServiceType;

/**
 * Runs the start-up tasks: every registered service that is a task, then the remote config,
 * install referrer and (until it is done) icon migration tasks. start() runs on the calling
 * (main) thread, stop() afterwards on a worker thread.
 */
public class StartupLoader {

    private static final StartupLoader instance = new StartupLoader();

    public static StartupLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        final List<StartupTask> tasks = new ArrayList<>();
        for (ServiceType type : ServiceType.values()) {
            Object service = ServiceLocator.getService(type);
            if (service instanceof StartupTask) {
                tasks.add((StartupTask) service);
            }
        }
        tasks.add(new RemoteConfigTask());
        tasks.add(new InstallReferrerTask());
        if (!PrefUtils.getBoolean("pref_migration_icon_data", false)) {
            tasks.add(new IconUnlockMigration());
        }
        run(tasks, StartupTask.ThreadMode2.MAIN_THREAD);
        AppExecutors.execute(() -> run(tasks, StartupTask.ThreadMode2.WORK_THREAD));
    }

    private void run(List<StartupTask> tasks, StartupTask.ThreadMode2 mode) {
        for (StartupTask task : tasks) {
            if (mode == StartupTask.ThreadMode2.MAIN_THREAD) {
                task.start();
            } else {
                task.stop();
            }
        }
    }
}
