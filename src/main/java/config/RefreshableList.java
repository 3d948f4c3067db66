/*
 * Base for listener lists that refresh at most once a day. checkRefresh calls onRefresh only when
 * shouldRefresh agrees, and it stamps lastRefreshTime first.
 */
package config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RefreshableList<T> {

    protected final List<WeakReference<T>> items = Collections.synchronizedList(new ArrayList<>());

    // 一次间隔一天
    private static final long REFRESH_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    // 上一次更新时间
    private long lastRefreshTime = 0;

    public RefreshableList() {

    }

    public final void checkRefresh() {
        if (shouldRefresh()) {

            // 一定要先更新时间，再执行后面的操作，因为后面的操作是异步的
            markRefreshed();

            onRefresh();
        }
    }

    /**
     * With lastRefreshTime at 0, the first check always passes, because now minus 0 exceeds a day.
     */
    protected boolean shouldRefresh() {
        long now = System.currentTimeMillis();
        return now - lastRefreshTime >= REFRESH_INTERVAL_MS;
    }

    protected void onRefresh() {

    }

    protected void markRefreshed() {
        this.lastRefreshTime = System.currentTimeMillis();
    }

}
