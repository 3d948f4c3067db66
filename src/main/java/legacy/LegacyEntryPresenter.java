/*
 * DataProvider that always reports itself available and loads no data.
 */
package legacy;

import android.content.Context;

import data.DataProvider;

public class LegacyEntryPresenter extends DataProvider {
    public LegacyEntryPresenter(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected void loadData() {
    }
}
