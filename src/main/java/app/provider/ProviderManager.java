/*
 * Process-wide holder that lazily creates one data provider and answers queries through it; each
 * public query first creates the provider from the application context if needed.
 */
package app.provider;

import android.content.Context;

import com.bralerix.application.AppContextHolder;

import data.DataProvider;
import legacy.LegacyEntryPresenter;

public class ProviderManager {
    private static volatile ProviderManager instance;
    private DataProvider provider;

    /**
     * Double-checked locking; the volatile field stops other threads from seeing a partly built
     * instance.
     */
    public static ProviderManager getInstance() {
        if (instance == null) {
            synchronized (ProviderManager.class) {
                if (instance == null) {
                    instance = new ProviderManager();
                }
            }
        }
        return instance;
    }

    private ProviderManager() {
    }

    public void reset() {
        initProvider(AppContextHolder.getInstance().getContext());
        if (provider == null) return;
        provider.reset();
    }

    public boolean hasClothesProvider() {
        initProvider(AppContextHolder.getInstance().getContext());
        if (provider == null) return false;
        String platform = provider.getType();
        return platform != null && platform.equals("clothes");
    }

    public void initProvider(Context context) {
        // Only the first call's context is used; later calls keep the existing provider.
        if (provider == null) {
            provider = new LegacyEntryPresenter(context);
        }
    }
}
