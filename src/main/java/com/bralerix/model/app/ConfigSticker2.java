/*
 * Config that counts as valid only when a tags config URL is available, plus two JSON-mapped
 * nested types handled by the mapper classes beside it.
 */
package com.bralerix.model.app;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import config.store.ConfigManager;

public class ConfigSticker2 implements Config {

    /**
     * Any exception from ConfigManager becomes null, so callers see a missing URL rather than a
     * failure.
     */
    public static String getTagsConfigUrl() {
        try {
            return ConfigManager.getInstance().getString("tags_config_url");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isValidConfig() {
        return !(TextUtils.isEmpty(getTagsConfigUrl()));
    }

    /**
     * NONPRIVATE_FIELDS lets LoganSquare pick up the public fields; the initializers are the
     * values kept when the JSON omits a field.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ApplicationInfo {
        @JsonField(name = "package_name")
        public String packageName;
        @JsonField(name = "min_version")
        public int minVersion = 0;
        @JsonField(name = "bottom_margin")
        public int bottomMargin = 64;
        @JsonField(name = "right_margin")
        public int rightMargin = 16;
    }

    @JsonObject
    public static class EmojiAppStyleConfig {
        @JsonField(name = "app_name")
        public String appName;
        @JsonField(name = "download_url")
        public String url;
        @JsonField(name = "version")
        public int version;
    }
}
