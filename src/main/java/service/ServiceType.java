package service;

/**
 * The app-wide services ServiceLocator hands out.
 */
public enum ServiceType {
    SERVICE_SETTING,
    SERVICE_EMOJI,
    SERVICE_STATE,
    SERVICE_LOG
}
