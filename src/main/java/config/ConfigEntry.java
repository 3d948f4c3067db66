/*
 * Pairs a config key with the LoganSquare type used to parse its reply and holds the last parsed
 * result. getData unwraps the inner config, or returns null when nothing is held.
 */
package config;

import com.bluelinelabs.logansquare.ParameterizedType;
import com.bralerix.model.app.Config;
import com.bralerix.model.app.ResultData;

public class ConfigEntry<T extends ResultData<V>, V extends Config> {

    protected String key;
    protected ParameterizedType<T> parser;
    protected T data;

    public V getData() {
        return data == null ? null : data.data;
    }

    String getKey() {
        return key;
    }

    public ParameterizedType<T> getParser() {
        return parser;
    }

    public void setData(T data) {
        this.data = data;
    }
}
