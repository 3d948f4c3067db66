/*
 * Singleton that times keyboard lifecycle stages using SystemClock.elapsedRealtime(). Each mark
 * method writes its timestamp only while the field is still 0, so 0 means "not set" and the first
 * call wins. markViewCreated opens the first view-creation interval, and any later call opens a
 * resume interval instead. markTouchEnd closes the current touch interval and also closes
 * whichever view or resume interval is still open. markTouchStart only arms once isTouchReady
 * reports that those intervals are closed, and resetTouch must run before the next touch can be
 * timed.
 */
package app.keyboard;

import android.os.SystemClock;

import config.store.Logger;

public class PerformanceTimer {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private volatile static PerformanceTimer instance = new PerformanceTimer();

    private long createTime       = 0L;
    private long viewCreateTime   = 0L;
    private long viewCreateDuration = 0L;
    private long resumeTime       = 0L;
    private long resumeDuration   = 0L;
    private long maxResumeDuration = 0L;
    private long touchStartTime   = 0L;
    private long touchDuration    = 0L;
    public  long totalTouchTime  = 0L;
    public  long maxTouchTime    = 0L;
    public  long touchCount      = 0L;
    private long startTime        = 0L;
    private long startDuration    = 0L;
    private long pauseStartTime   = 0L;
    private long pauseDuration   = 0L;
    public  static int pointCount = 0;
    public  static int queryCount = 0;

    private PerformanceTimer() {}

    public void markStart() {
        // A later call keeps the first start mark, so recordStartDuration always measures from the
        // earliest markStart.
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void recordStartDuration() {
        if (startDuration == 0L && startTime > 0L) {
            startDuration = SystemClock.elapsedRealtime() - startTime;
        }
    }

    public void setCreateTime(long t) {
        if (createTime == 0L) {
            createTime = t;
        }
    }

    public void markViewCreated() {
        Logger.log(
                "PerformanceInfo", new Logger.LazyMessage() {
                    @Override
                    public String get() {
                        return "traceKeyboardOnCreateView";
                    }
                }
        );

        if (viewCreateTime == 0L) {
            viewCreateTime = SystemClock.elapsedRealtime();
        } else {
            // A repeated view creation is treated as a resume. Clearing resumeDuration lets
            // markTouchEnd measure this resume, and it keeps isTouchReady false until that
            // happens.
            resumeTime     = SystemClock.elapsedRealtime();
            resumeDuration = 0L;
        }
    }

    public void onSizeChanged(int width, int height) {
    }

    public void markTouchEnd() {
        // Only the first markTouchEnd after markTouchStart counts. For example, a start at 1000
        // and an end at 1040 give touchDuration 40, add 40 to totalTouchTime and add 1 to
        // touchCount. A 0 ms touch is not counted and leaves touchDuration at 0.
        if (touchStartTime > 0L && touchDuration == 0L) {
            touchDuration = SystemClock.elapsedRealtime() - touchStartTime;
            if (touchDuration > 0L) {
                totalTouchTime += touchDuration;
                if (touchDuration > maxTouchTime) {
                    maxTouchTime = touchDuration;
                }
                touchCount++;
            }
        }

        // While no resume has happened, the first call after markViewCreated fixes
        // viewCreateDuration. This runs even when no touch was armed.
        if (resumeTime == 0L) {
            if (viewCreateTime > 0L && viewCreateDuration == 0L) {
                viewCreateDuration = SystemClock.elapsedRealtime() - viewCreateTime;
            }
        } else if (resumeTime > 0L && resumeDuration == 0L) {
            resumeDuration = SystemClock.elapsedRealtime() - resumeTime;
            // maxResumeDuration keeps the longest resume seen across all resumes, while
            // resumeDuration holds only the latest.
            if (resumeDuration > 0L && resumeDuration > maxResumeDuration) {
                maxResumeDuration = resumeDuration;
            }
        }
    }

    public void resetTouch() {
        touchStartTime = 0L;
        touchDuration  = 0L;
    }

    public void markTouchStart() {
        // A touch that begins before the view or resume interval is closed is not timed.
        if (touchStartTime == 0L && isTouchReady()) {
            touchStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void markPauseStart() {
        if (pauseStartTime == 0L) {
            pauseStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void markPauseEnd() {
        if (pauseDuration == 0L && pauseStartTime > 0L) {
            pauseDuration = SystemClock.elapsedRealtime() - pauseStartTime;
        }
    }

    public static PerformanceTimer getInstance() {
        return instance;
    }

    private boolean isTouchReady() {
        // This is true once the first view creation is measured and, if a resume has started, that
        // resume is measured as well.
        return viewCreateTime > 0L && viewCreateDuration > 0L && (
                resumeTime == 0L || resumeTime > 0L && resumeDuration > 0L);
    }
}
