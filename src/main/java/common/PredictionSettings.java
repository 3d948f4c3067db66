/*
 * Forwards the next-word prediction switch to the settings service from ServiceLocator; nothing is
 * stored here.
 */
package common;

import app.icon.KeyboardSettings;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The next-word prediction switch.
 */
public class PredictionSettings {

    public static void setEnabled(boolean enabled) {
        ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).setNextWordPrediction(enabled);
    }
}
