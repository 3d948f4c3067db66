/*
 * Binds a click listener to the held view that records each click with ViewClickTracker before
 * passing it on to the caller's listener.
 */
package synezo;

import android.view.View;

import base.BaseFunHolder;
import config.store.ViewClickTracker;

public class ClickableSyneZoBinder extends BaseFunHolder {
    private View.OnClickListener clickListener;

    public ClickableSyneZoBinder(View.OnClickListener onClick) {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.track(v);
                // With a null listener, clicks are still tracked.
                if (onClick != null) onClick.onClick(v);
            }
        };
    }

    @Override
    protected void unbind() {
    }

    @Override
    protected void bindModel(Object model) {
        // The model is ignored.
        holder.getView().setOnClickListener(clickListener);
    }
}
