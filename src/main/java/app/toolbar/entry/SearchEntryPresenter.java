/*
 * Toolbar search entry. An icon click logs a search_box_clk analytics event, notifies
 * ZalleRioSelector and posts IconEvent type 4. The entry also hides itself for one editor input
 * type. It extends BaseFunHolder directly, so bindModel ignores its model: it finds the icon,
 * makes this its click listener, shows the entry and registers with EventBus. unbind unregisters,
 * and both calls check isRegistered, so repeated calls never register twice.
 */
package app.toolbar.entry;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import app.zallerio.ZalleRioSelector;
import app.lottie.EventLogger;
import app.manager.DebugMode;
import event.IconEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.halokeyboard.led.theme.rgb.R;
import base.BaseFunHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchEntryPresenter extends BaseFunHolder implements View.OnClickListener {

    public static final String TAG = SearchEntryPresenter.class.getSimpleName();

    private ImageView icon;

    @Override
    public void onClick(View v) {
        if (DebugMode.isDebug()) {
            return;
        }
        // Clicks are ignored while any panel is showing, as well as in debug mode.
        if (EventLogger.isAnyPanelShowing()) {
            return;
        }
        logSearchClick();
        ZalleRioSelector.notifyBarVisible();
        EventBus.getDefault().post(new IconEvent(4));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent event) {
        // Only type 13 events that carry an EditorInfo change visibility. Other payloads leave it
        // as it is.
        if (event.type == 13) {
            Object payload = event.data;
            if (payload instanceof EditorInfo) {
                // 18: numeric password input
                if (((EditorInfo) payload).inputType == 18) {
                    holder.setVisibility(View.GONE);
                } else {
                    holder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void bindModel(Object dataModel) {

        icon = holder.findView(R.id.entry_image_button).getImageView();
        icon.setOnClickListener(this);
        holder.setVisibility(View.VISIBLE);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void unbind() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Takes the context from the icon, so it depends on bindModel having set the icon first.
     */
    private void logSearchClick() {
        final String eventName = "search_box_clk";
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(icon.getContext());
        Bundle params = new Bundle();
        params.putString("layout", "keyboard_toolbar");
        params.putString("item", eventName);
        params.putString("operate_type", "click");
        firebaseAnalytics.logEvent(eventName, params);
    }
}
