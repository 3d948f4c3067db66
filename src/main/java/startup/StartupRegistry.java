/*
 * Registers one service for each of the four ServiceType values through ServiceLocator's static
 * register. StartupLoader.init later runs whichever registered services are StartupTask instances,
 * so this must run before it.
 */
package startup;

import android.content.Context;

import app.icon.AdvertisingIdTask;
import app.icon.EmojiCategoryLoader;
import app.icon.KeyboardSettings;
import app.icon.StateService;
import service.ServiceLocator;
import service.ServiceType;

/**
 * Registers the app-wide services in ServiceLocator, before the start-up tasks run.
 */
public class StartupRegistry {

    private static final StartupRegistry instance = new StartupRegistry();

    public static StartupRegistry getInstance() {
        return instance;
    }

    public void init(Context context) {
        ServiceLocator.register(ServiceType.SERVICE_LOG, new AdvertisingIdTask());
        ServiceLocator.register(ServiceType.SERVICE_STATE, new StateService());
        KeyboardSettings settings = new KeyboardSettings();
        // The settings object is started before it is registered, so any lookup finds it already
        // started.
        settings.start();
        ServiceLocator.register(ServiceType.SERVICE_SETTING, settings);
        ServiceLocator.register(ServiceType.SERVICE_EMOJI, new EmojiCategoryLoader());
    }
}
