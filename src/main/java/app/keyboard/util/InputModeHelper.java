/*
 * Detects which keyboard mode is active and turns that mode on or off, remembering the mode
 * between an off call and the next on call. Float is checked first, then one-hand, then split,
 * with normal as the fallback, so if several are set only the first one counts.
 */
package app.keyboard.util;

import android.text.TextUtils;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.KeyboardRefresher;

import app.lottie.EventLogger;

import board.BoardInputController;

import app.icon.KeyboardSettings;

import service.ServiceLocator;

import service.ServiceType;

import feature.FeatureFlags;

import connection.ImeConnection;

import panel.PanelType;

public class InputModeHelper {
    private static String cachedMode;

    public static String getInputMode() {
        if (FeatureFlags.getInstance().isFloatEnabled()) {
            return "float";
        }
        if (KeyboardSettings.isOneHandEnabled()) {
            return "one_hand";
        }
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        if (settings.isLandSeparate()) {
            return "split";
        }
        return "normal";
    }

    public static void applyInputMode(boolean on) {
        // The mode is captured only when nothing is cached, and it is cleared only after an on
        // call. For example, an off call with one_hand active caches one_hand, and the next on
        // call restores one_hand even if getInputMode would now report another mode.
        if (TextUtils.isEmpty(cachedMode)) {
            cachedMode = getInputMode();
        }
        // "normal" has no case, so a call made in normal mode changes nothing.
        switch (cachedMode) {
            case "float":
                if (on) {
                    FeatureFlags.getInstance().setFloatEnabled(true);
                } else {
                    FeatureFlags.getInstance().setFloatEnabled(false);
                }
                break;
            case "one_hand":
                if (on) {
                    KeyboardSettings.setOneHandEnabled(Boolean.TRUE);
                    // The keyboard is reloaded and the input panel shown before the panel is
                    // looked up, so the controller switches layout on the freshly loaded keyboard;
                    // a missing panel skips only the switch.
                    LatinIME.getInstance().getKeyboardSwitcher().reloadKeyboard();
                    EventLogger.showPanel(PanelType.BOARD_INPUT);
                    BoardInputController boardController = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
                    if (boardController != null) {
                        boardController.switchToOneHand();
                    }
                } else {
                    KeyboardSettings.setOneHandEnabled(Boolean.FALSE);
                    LatinIME.getInstance().getKeyboardSwitcher().reloadKeyboard();
                    EventLogger.showPanel(PanelType.BOARD_INPUT);
                    BoardInputController boardController = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
                    if (boardController != null) {
                        boardController.switchToNormal();
                    }
                }
                break;
            case "split":
                KeyboardSettings settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                // The connection is fetched before the setting changes and reloaded after the
                // refresh, and only when it is present.
                ImeConnection connection = EventLogger.getImeConnection();
                if (on) {
                    settings.setLandSeparate(true);
                    KeyboardRefresher.refresh();
                } else {
                    settings.setLandSeparate(false);
                    KeyboardRefresher.refresh();
                }
                if (connection != null) {
                    connection.reload();
                }
                break;
        }
        if (on) {
            cachedMode = null;
        }
    }
}
