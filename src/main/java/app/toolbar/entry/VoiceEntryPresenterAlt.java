/*
 * Toolbar voice entry whose visibility follows VoiceSupport.isSupported. Its click has no
 * debug-mode check: it notifies ZalleRioSelector and opens the LatinIME settings. bind sets the
 * handler, applies visibility and registers with EventBus, and IconEvent type 7 re-runs the
 * visibility check on the main thread. unbind unregisters, so each bind needs a matching unbind
 * before the next one.
 */
package app.toolbar.entry;

import android.view.View;

import app.zallerio.ZalleRioSelector;
import event.IconEvent;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import voice.VoiceSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceEntryPresenterAlt extends EntryPresenter {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    /**
     * Uses GONE rather than INVISIBLE, so an unsupported entry takes no toolbar space.
     */
    private void updateVisibility() {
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
