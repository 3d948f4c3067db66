/*
 * Toolbar voice entry that is shown only when VoiceSupport reports support. Outside debug mode, a
 * click opens the LatinIME settings. bind sets the click handler, applies the visibility and
 * registers with EventBus. IconEvent type 7 re-checks visibility on the main thread. unbind
 * unregisters, so bind and unbind must alternate: EventBus rejects a second registration of the
 * same subscriber.
 */
package app.toolbar.entry;

import android.view.View;

import app.zallerio.ZalleRioSelector;
import app.manager.DebugMode;
import event.IconEvent;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import voice.VoiceSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceEntryPresenter extends EntryPresenter {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Debug mode stops the click before ZalleRioSelector is notified.
            if (DebugMode.isDebug()) {
                return;
            }
            ZalleRioSelector.notifyBarVisible();
            LatinSettings.getInstance().openSettings(LatinIME.getInstance());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent event) {
        if (event.type == 7) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        // Visibility is re-evaluated each time rather than cached, so a change in support shows
        // after the next type 7 event.
        if (VoiceSupport.isSupported()) {
            holder.setVisibility(View.VISIBLE);
        } else {
            holder.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(EntryModel entryModel) {
        holder.setOnClickListener(clickListener);
        updateVisibility();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void unbind() {
        EventBus.getDefault().unregister(this);
    }
}
