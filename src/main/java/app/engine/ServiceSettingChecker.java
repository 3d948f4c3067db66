/*
 * Reports suggestion enablement by reading the contacts-dictionary flag from the settings service.
 */
package app.engine;

import app.icon.KeyboardSettings;

import service.ServiceLocator;
import service.ServiceType;

public class ServiceSettingChecker {
    public boolean isSuggestionEnabled() {
        return ((KeyboardSettings)ServiceLocator.getService(ServiceType.SERVICE_SETTING)).isContactsDictEnabled();
    }
}
