/*
 * Toolbar entry that tints its icon with the theme colour and, on click, opens the clipboard
 * panel. bind reads colorSuggested, applies it as the image tint of the entryIV view and installs
 * the click handler. Outside debug mode the handler closes a showing ZalvaNor, notifies
 * ZalleRioSelector, shows BOARD_CLIPBOARD and logs a toolbar_clipboard event.
 */
package app.toolbar.entry;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.zallerio.ZalleRioSelector;
import app.lottie.EventLogger;
import app.manager.Analytics;
import app.manager.DebugMode;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import zalvanor.view.ZalvaNor;
import keyboard.theme.ThemeManager;
import panel.PanelType;
import popup.PopupManager;

public class ClipboardEntryPresenter extends EntryPresenter {

    private static void onClipboardClick(View view) {
        // In debug mode a click has no effect: no panel opens and nothing is logged.
        if (DebugMode.isDebug()) {
            return;
        }
        // A showing ZalvaNor is closed before the clipboard panel opens.
        if (PopupManager.getInstance().isShowingClass(ZalvaNor.class)) {
            PopupManager.getInstance().dismiss();
        }
        ZalleRioSelector.notifyBarVisible();
        EventLogger.showPanel(PanelType.BOARD_CLIPBOARD);
        Analytics.getInstance().logEvent("toolbar_clipboard",2);
    }

    @Override
    public void bind(EntryModel entryModel) {
        // When the theme has no colorSuggested value, the tint falls back to Color.TRANSPARENT.
        int suggestColor = ThemeManager.getInstance().getInt("colorSuggested", Color.TRANSPARENT);
        androidx.core.widget.ImageViewCompat.setImageTintList(
                (AppCompatImageView) holder.findView(R.id.entryIV).getView(),
                ColorStateList.valueOf(suggestColor));

        holder.setOnClickListener(view -> onClipboardClick(view));
    }
}
