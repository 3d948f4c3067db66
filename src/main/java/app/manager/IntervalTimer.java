/*
 * Tracks whether an interval, one day by default, has passed since a timestamp stored in
 * preferences under key. A key with no stored value loads 0, so it reads as expired right away.
 * refresh() stores the current time.
 */
package app.manager;

import java.util.concurrent.TimeUnit;

import config.store.PrefUtils;

public class IntervalTimer {
    protected static final long DEFAULT_INTERVAL = TimeUnit.DAYS.toMillis(1);

    protected String key;
    protected long interval = DEFAULT_INTERVAL;
    protected long lastTime;

    public IntervalTimer(String key) {
        this.key = key;
        this.lastTime = PrefUtils.getLong(key, 0L);
    }

    public boolean isExpired() {
        // Uses a strict comparison, so exactly one interval after the last time does not yet count
        // as expired.
        return System.currentTimeMillis() - lastTime > interval;
    }

    public void refresh() {
        lastTime = System.currentTimeMillis();
        PrefUtils.putLong(key, lastTime);
    }
}
