/*
 * Toolbar entry that toggles the EXTRA_COOL_FONT_SELECTOR_BAR panel and keeps its icon in step
 * with it. bind stores the icon, sets the click handler and gives a state listener to
 * ZalleRioSelector. Both that listener and the click switch between the selected and plain icon,
 * depending on whether the bar panel is showing. A click while the bar shows also applies the font
 * named default.
 */
package app.toolbar.entry;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import zallerio.ZalleRioListener;
import app.zallerio.ZalleRioSelector;
import app.lottie.EventLogger;
import app.manager.Analytics;
import app.manager.DebugMode;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import config.store.PrefUtils;
import fonts.CoolFontManager;
import zalvanor.view.ZalvaNor;
import panel.PanelType;
import popup.PopupManager;

public class ZalleRioEntryPresenter extends EntryPresenter {
    /**
     * Set in bind and used by both the state listener and the click handler, so neither should
     * fire before bind.
     */
    private AppCompatImageView icon;
    private ZalleRioListener zalleRioStateListener = new ZalleRioListener() {
        @Override
        public void onStateChanged() {
            if (EventLogger.isPanelShowing(PanelType.EXTRA_COOL_FONT_SELECTOR_BAR)) {
                icon.setImageResource(R.drawable.ic_keyboard_zallerio_selected);
            } else {
                icon.setImageResource(R.drawable.ic_keyboard_zallerio);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (DebugMode.isDebug()) {
                return;
            }
            if (PopupManager.getInstance().isShowingClass(ZalvaNor.class)) {
                PopupManager.getInstance().dismiss();
            }

            // A click while the bar is showing returns to the plain icon and the default font.
            // Otherwise the click opens the bar.
            PanelType panelType = PanelType.EXTRA_COOL_FONT_SELECTOR_BAR;
            if (EventLogger.isPanelShowing(panelType)) {
                ZalleRioSelector.notifyBarVisible();
                icon.setImageResource(R.drawable.ic_keyboard_zallerio);
                CoolFontManager.getInstance().applyFont(holder.getContext(),
                        CoolFontManager.getInstance().getFontByName("default"));

            } else {
                // The long toast appears once: after the first opening, the zallerio_toast
                // preference stays true.
                if (!PrefUtils.getBoolean("zallerio_toast", false)) {
                    Toast.makeText(holder.getContext(), holder.getContext().getString(R.string.zallerio_toast), Toast.LENGTH_LONG).show();
                    PrefUtils.putBoolean("zallerio_toast", true);
                }
                EventLogger.showPanel(panelType);
                // The menu closes behind the bar.
                EventLogger.closePanel(PanelType.BOARD_MENU);
                // The icon is set directly as well as through the state listener, so it changes
                // even if the selector sends no state change.
                icon.setImageResource(R.drawable.ic_keyboard_zallerio_selected);
            }
            logClick();
        }

        private void logClick() {
            Analytics.getInstance().logEvent("toolbar_zallerio_click", 2);
        }

    };

    @Override
    public void bind(EntryModel entryModel) {
        holder.setOnClickListener(clickListener);
        icon = (AppCompatImageView) holder.findView(R.id.entryIV).getView();
        ZalleRioSelector.setListener(zalleRioStateListener);
    }

    @Override
    protected void unbind() {
        super.unbind();
    }
}
