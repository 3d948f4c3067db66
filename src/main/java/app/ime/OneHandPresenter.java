/*
 * Wires the three one-hand mode controls in the bound layout. Cancel turns one-hand mode off and
 * returns the board input panel to normal, switch changes the side setting, and size opens a
 * OneHandPanel over the keyboard view. bindModel gives each found image view the shared click
 * listener and the theme's colorSuggested tint, and unbind does nothing.
 */
package app.ime;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import app.lottie.EventLogger;

import app.icon.KeyboardSettings;

import panel.PanelType;

import board.BoardInputController;

import onehand.OneHandController;
import onehand.OneHandPanel;

import keyboard.theme.ThemeManager;

import base.BaseFunHolder;

public class OneHandPresenter extends BaseFunHolder {
    private View.OnClickListener oneHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.one_hand_cancel) {
                // The setting is cleared before reloadKeyboard so the reload sees one-hand mode
                // off; only then is the board input panel shown and switched to normal.
                KeyboardSettings.setOneHandEnabled(Boolean.FALSE);
                LatinIME.getInstance().getKeyboardSwitcher().reloadKeyboard();

                PanelType panelType = PanelType.BOARD_INPUT;
                EventLogger.showPanel(panelType);
                BoardInputController panel = (BoardInputController) EventLogger.getPanel(panelType);
                if (panel != null) {
                    panel.switchToNormal();
                }
            } else if (id == R.id.one_hand_switch) {
                int oneHandOption = KeyboardSettings.getOneHandOption();
                // Option 1 switches to the right-hand setting and any other value to the default;
                // the panel, when present, is then told that the side changed.
                if (oneHandOption == 1) {
                    KeyboardSettings.setOneHandOptionRight();
                } else {
                    KeyboardSettings.setOneHandOptionDefault();
                }

                BoardInputController panel = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
                if (panel != null) {
                    panel.onOneHandSideChanged();
                }
            } else if (id == R.id.one_hand_size) {
                final KeyboardView keyboardView = EventLogger.getKeyboardView();
                // Each tap builds a new OneHandPanel bound to the current keyboard view and hands
                // both to the controller to show.
                OneHandPanel oneHandPanel = new OneHandPanel(LatinIME.getInstance(), keyboardView);
                OneHandController.getInstance().show(keyboardView, oneHandPanel);
            }
        }
    };

    @Override
    protected void bindModel(Object view) {
        // A null image view is skipped. Found views share one listener and the same tint, with 0
        // passed as the fallback when colorSuggested is read.
        ImageView switchCancelView = holder.findView(R.id.one_hand_cancel).getImageView();
        ImageView switchSwitchView = holder.findView(R.id.one_hand_switch).getImageView();
        ImageView switchSizeView = holder.findView(R.id.one_hand_size).getImageView();
        if (switchCancelView != null) {
            switchCancelView.setOnClickListener(oneHandClickListener);
            switchCancelView.setColorFilter(ThemeManager.getInstance().getInt("colorSuggested", 0), PorterDuff.Mode.SRC_ATOP);
        }

        if (switchSwitchView != null) {
            switchSwitchView.setOnClickListener(oneHandClickListener);
            switchSwitchView.setColorFilter(ThemeManager.getInstance().getInt("colorSuggested", 0), PorterDuff.Mode.SRC_ATOP);
        }

        if (switchSizeView != null) {
            switchSizeView.setOnClickListener(oneHandClickListener);
            switchSizeView.setColorFilter(ThemeManager.getInstance().getInt("colorSuggested", 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void unbind() {

    }
}
