/*
 * Fetches remote app configs with one HTTP request per entry in configs, parses each reply into
 * its ConfigEntry, and passes the data to weakly held listeners registered for the same key.
 * Timing comes from RefreshableList.checkRefresh, which asks shouldRefresh, stamps the time and
 * then calls onRefresh. The sticker2 reply is also written raw to a file, and that file's save
 * time drives the one-day gate in isRefreshDue. The fetching flag stops new rounds from starting
 * while a request is pending.
 */
package config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.app.Config;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cache.FileCache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppConfigManager extends RefreshableList<AppConfigManager.ConfigListener> {

    // 一次间隔一天
    private final long refreshInterval = TimeUnit.DAYS.toMillis(1);

    protected Map<String, ConfigEntry> configs = new HashMap<>();

    private AppConfigManager() {
        init();
    }

    protected static AppConfigManager instance;

    /**
     * Locks on RefreshableList.class, so any other code that locks that class contends with this
     * lazy creation.
     */
    public static AppConfigManager getInstance() {
        synchronized (RefreshableList.class) {
            if (instance == null)
                instance = new AppConfigManager();
            return instance;
        }
    }

    private void init() {
        initConfigStore();
        initHooks();
    }

    // 若贴纸配置内容不存在，则认为需要更新
    private boolean isStickerConfigMissing() {
        // Counts as missing when there is no entry under "sticker2", or when the entry has no
        // parsed inner data yet.
        final ConfigEntry entry = configs.get("sticker2");
        return entry == null || entry.getData() == null;
    }

    private void saveStickerConfig(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        configStore.write(content);
    }

    /**
     * Checks run in this order: an active fetch blocks, then a missing sticker config forces a
     * refresh; otherwise the config file must be a day old and the base daily check on
     * lastRefreshTime must also pass.
     */
    @Override
    protected boolean shouldRefresh() {
        if (fetching) {
            return false;
        }

        // 缺少贴纸内容时需要刷新
        if (isStickerConfigMissing()) {
            // This skips both day checks, so every checkRefresh made while sticker data is absent
            // and no fetch is pending starts a new round.
            return true;
        }

        if (!isRefreshDue()) { // 未到刷新时间，不刷新
            return false;
        }
        return super.shouldRefresh();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // Each entry gets its own request. An entry without a key aborts the loop with an
        // exception, after the requests for earlier entries are already queued.
        for (Map.Entry<String, ConfigEntry> entry : configs.entrySet()) {
            ConfigEntry config = entry.getValue();
            if (config == null || TextUtils.isEmpty(config.getKey())) {
                throw new RuntimeException("KeyConfig can not be null!");
            }
            OkHttpClient client = RequestManager.getInstance().getClient();

            Request request = new Request.Builder()
                    .url(RequestManager.
                            getBaseUrl(AppContextHolder.getInstance().getContext())
                            + "utils/get_app_config?key=" + config.getKey()).build();

            // A single flag covers all entries, and whichever request finishes first clears it.
            fetching = true;
            client.newCall(request)
                    .enqueue(new Callback() {
                        // OkHttp runs this callback on a background thread, so listeners are
                        // called off the main thread.
                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response)
                                throws IOException {
                            //request success
                            fetching = false;
                            if (response.body() == null) {
                                return;
                            }
                            //request parse
                            try {
                                final String str_result = response.body().string();
                                final ResultData result =
                                        (ResultData) LoganSquare.parse(str_result, config.getParser());
                                // The entry is updated even when the parsed result is null, which
                                // clears any earlier data.
                                config.setData(result);

                                // 更新sticker的数据
                                if (result != null && result.data != null && "sticker2".equals(config.getKey())) {
                                    saveStickerConfig(str_result);
                                }

                                // The list is a synchronized wrapper, but iterating and removing
                                // still need its lock held by hand. Cleared references are removed
                                // and i steps back: removing index 2 of 5 shifts the old index 3
                                // into slot 2, which is then checked.
                                synchronized (items) {
                                for (int i = 0; i < items.size(); i++) {
                                    WeakReference<ConfigListener> weakConfig =
                                            items.get(i);
                                    // ConfigListener是否被gc
                                    if (weakConfig == null ||
                                            weakConfig.get() == null) {
                                        items.remove(i);
                                        i--;
                                    } else if (config.getData() != null) {
                                        ConfigListener listener =
                                                weakConfig.get();
                                        if (config.getKey()
                                                .equals(listener.getKey())) {
                                            listener.onConfigLoaded(
                                                    config.getData());
                                        }
                                    }
                                }
                                }
                            } catch (Throwable t) {

                            }

                        }

                        // Clearing the flag lets a later checkRefresh try again. lastRefreshTime
                        // is already stamped, so only the sticker check or the day checks can
                        // allow that retry.
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            fetching = false;
                        }
                    });
        }
    }

    private void initHooks() {

    }


    private boolean fetching = false;

    public interface ConfigListener<T extends Config> {
        void onConfigLoaded(final T config);

        String getKey();
    }

    private FileCache configStore;

    private void initConfigStore() {
        configStore = new FileCache(new File(AppContextHolder.getInstance().getContext().getFilesDir(), "key_sticker2_config"));
    }

    /**
     * True once at least 86,400,000 ms have passed since configStore last saved.
     */
    private boolean isRefreshDue() {
        return System.currentTimeMillis() - configStore.getLastSaveTime() >= refreshInterval;
    }


}
