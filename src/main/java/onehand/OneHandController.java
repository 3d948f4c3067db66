/*
 * Keeps at most one one-hand panel on screen, added to the keyboard view's parent so it lies over
 * the board.
 */
package onehand;

import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Shows the one-hand width panel over the keyboard view's board.
 */
public class OneHandController {

    private static final OneHandController instance = new OneHandController();

    private OneHandPanel panel;

    public static OneHandController getInstance() {
        return instance;
    }

    public void show(KeyboardView keyboardView, OneHandPanel panel) {
        // Any panel already shown is removed first, so repeated calls never stack panels.
        dismiss();
        ViewGroup board = (ViewGroup) keyboardView.getParent();
        // A keyboard view without a parent gets no panel, and none is kept.
        if (board == null) {
            return;
        }
        this.panel = panel;
        board.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (panel != null && panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Cleared even when the panel was already detached.
        panel = null;
    }
}
