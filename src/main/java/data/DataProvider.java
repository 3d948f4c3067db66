package data;

import android.content.Context;

/**
 * A source of toolbar entry data. reset() reloads it when the provider is available.
 */
public abstract class DataProvider {
    protected final Context context;
    protected String type;

    public DataProvider(Context context) {
        this.context = context;
    }

    public abstract boolean isAvailable();

    protected abstract void loadData();

    public void reset() {
        if (isAvailable()) {
            loadData();
        }
    }

    public String getType() {
        return type;
    }
}
