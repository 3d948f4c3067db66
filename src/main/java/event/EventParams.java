package event;

import android.os.Bundle;

/**
 * Parameters of an analytics event, built into the Bundle that Analytics sends.
 */
public class EventParams {

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class EventParamsBuilder {
        private final Bundle params = new Bundle();

        /**
         * Values are sent as strings; a null value is left out.
         */
        public EventParamsBuilder put(String key, Object value) {
            if (value != null) {
                params.putString(key, String.valueOf(value));
            }
            return this;
        }

        public Bundle build() {
            return params;
        }
    }

    public static class Builder extends EventParamsBuilder {
    }
}
