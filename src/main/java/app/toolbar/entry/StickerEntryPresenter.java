/*
 * Toolbar entry that opens the emoji panel and then posts IconEvent type 3. The intent it passes
 * carries the entry's red-dot state and a toolbar_sticker source.
 */
package app.toolbar.entry;

import android.content.Intent;
import android.view.View;

import app.lottie.EventLogger;
import event.IconEvent;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import config.store.Logger;
import panel.PanelType;

import org.greenrobot.eventbus.EventBus;

public class StickerEntryPresenter extends EntryPresenter {

    /**
     * Saved in bind for the click handler to read, so a click before bind would find it null.
     */
    private EntryModel entryModel;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("red_dot", entryModel.isRedDot());
            intent.putExtra("source","toolbar_sticker");
            EventLogger.showPanelWithIntent(PanelType.BOARD_EMOJI, intent);
            EventBus.getDefault().post(new IconEvent(3));
        }
    };

    @Override
    public void bind(EntryModel entryModel) {
        Logger.log("xthkb","EntryStickerPresenter()");
        this.entryModel = entryModel;
        holder.setOnClickListener(clickListener);
    }
}
