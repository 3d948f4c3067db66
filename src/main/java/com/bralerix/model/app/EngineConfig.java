package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The suggestion engine config read from assets/engine.json.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EngineConfig {
    @JsonField
    public int defaultEngineType;
    @JsonField
    public List<EngineInfo> engineInfos;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class EngineInfo {
        @JsonField
        public int engineType;
        @JsonField
        public int engineVersion;
    }
}
