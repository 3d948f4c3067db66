/*
 * Two-hook contract, start and stop, implemented by each task class here.
 */
package app.icon;

public interface StartupTask {
    void start();

    void stop();

    public enum ThreadMode2 {
        MAIN_THREAD,
        WORK_THREAD
    }
}
