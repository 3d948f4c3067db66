/*
 * Toolbar entry that opens the menu panel and clears its red dot. bind sets the click handler and
 * hides the dot. Outside debug mode, a click closes a showing ZalvaNor, notifies ZalleRioSelector,
 * logs keyboard_menu_enter and passes the current editor's package name to PushManager. It then
 * shows BOARD_MENU, posts IconEvent type 3 and hides the dot again.
 */
package app.toolbar.entry;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.zallerio.ZalleRioSelector;
import app.lottie.EventLogger;
import app.manager.Analytics;
import app.manager.DebugMode;
import push.PushManager;
import event.IconEvent;
import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import zalvanor.view.ZalvaNor;
import panel.PanelType;
import popup.PopupManager;

import org.greenrobot.eventbus.EventBus;

public class MenuEntryPresenter extends EntryPresenter {

    private final View.OnClickListener clickListener = view -> onMenuClick(view);

    @Override
    public void bind(EntryModel entryModel) {
        holder.setOnClickListener(clickListener);

        //默认隐藏小红点
        holder.findView(R.id.entry_red_dot).setVisibility(View.INVISIBLE);
    }

    private void onMenuClick(View view) {
        if (DebugMode.isDebug()) {
            return;
        }
        if (PopupManager.getInstance().isShowingClass(ZalvaNor.class)) {
            PopupManager.getInstance().dismiss();
        }
        ZalleRioSelector.notifyBarVisible();

        Analytics.getInstance().logEvent("keyboard_menu_enter",2);
        // The package name is forwarded only when there is a current EditorInfo.
        EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        if (editorInfo!=null)
            PushManager.getInstance().onInputPackage(editorInfo.packageName);

        EventLogger.showPanel(PanelType.BOARD_MENU);

        // Type 3 is posted before the local dot is hidden, so subscribers learn of the menu
        // opening while the entry still updates itself.
        EventBus.getDefault().post(new IconEvent(3));
        holder.findView(R.id.entry_red_dot).setVisibility(View.INVISIBLE);
    }
}
