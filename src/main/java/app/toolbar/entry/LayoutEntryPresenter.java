package app.toolbar.entry;

import android.view.View;

import app.zallerio.ZalleRioSelector;
import app.lottie.EventLogger;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import panel.PanelType;

public class LayoutEntryPresenter extends EntryPresenter {

    private View.OnClickListener clickListener = view -> onLayoutClick(view);

    /**
     * No debug-mode check or ZalvaNor dismissal here, so the layout panel opens on every click.
     */
    private static void onLayoutClick(View view) {
        ZalleRioSelector.notifyBarVisible();
        EventLogger.showPanel(PanelType.BOARD_LAYOUT);
    }

    @Override
    public void bind(EntryModel entryModel) {
        holder.setOnClickListener(clickListener);
    }
}
