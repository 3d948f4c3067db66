package com.bralerix.model.app;

/**
 * The data of a remote app config (utils/get_app_config).
 */
public interface Config {
    boolean isValidConfig();
}
