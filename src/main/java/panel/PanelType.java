/*
 * Lists each panel with its implementing class, its reuse mode and a layer number from 0 to 4.
 * PanelManager uses the class name as its cache and lookup key, and uses the reuse mode to choose
 * between caching and destroying a panel.
 */
package panel;

import app.zallerio.ZalleRioSelectorBar;
import base.BaseModule;
import board.BoardClipboardModule;
import board.BoardEmojiModule;
import board.BoardInputController;
import board.BoardLanguageModule;
import board.BoardLayoutModule;
import board.BoardMenuModule;
import extra.ExtraClipboard;
import floating.ClipboardClearFloat;
import floating.FloatingEmoji;
import popup.KeyboardGuidePopup;
import popup.PasteExtractedPopup;
import popup.PolicyPopup;

public enum PanelType {

    BOARD_INPUT(BoardInputController.class, 0, 0),
    BOARD_EMOJI(BoardEmojiModule.class, 0, 1),
    BOARD_MENU(BoardMenuModule.class, 0, 1),
    BOARD_LANGUAGE(BoardLanguageModule.class, 1, 1),

    EXTRA_COOL_FONT_SELECTOR_BAR(ZalleRioSelectorBar.class, 0, 2),

    EXTRA_CLIPBOARD(ExtraClipboard.class, 0, 2),


    POPUP_POLICY(PolicyPopup.class, 1, 3),

    POPUP_PASTE_EXTRACTED(PasteExtractedPopup.class, 1, 3),


    FLOAT_CLIPBOARD_CLEAR(ClipboardClearFloat.class, 0, 4),

    KEYBOARD_GUIDE(KeyboardGuidePopup.class, 0, 3),

    BOARD_LAYOUT(BoardLayoutModule.class, 0, 1),
    BOARD_CLIPBOARD(BoardClipboardModule.class, 0, 1),

    FLOATING_EMOJI(FloatingEmoji.class, 0, 4);

    private Class panelClass;
    private int reuseMode; // 0: 可复用，1：不可复用
    private int layer;


    PanelType(Class panelClass, int reuseMode, int layer) {
        this.panelClass = panelClass;
        this.reuseMode = reuseMode;
        this.layer = layer;
    }

    /**
     * Creates a new instance through the class's no-argument constructor. Any failure, such as a
     * missing accessible constructor, returns null, and the cast to T is unchecked.
     */
    public <T extends BaseModule> T createPanel() {
        T panel = null;
        try {
            panel = (T) panelClass.newInstance();
        } catch (Exception e) {
        }
        return panel;
    }

    public int getReuseMode() {
        return reuseMode;
    }

    /**
     * Returns the fully qualified name, the same string as getClass().getName() on an instance
     * made by createPanel.
     */
    public String getClassName() {
        return panelClass.getName();
    }

    public int getLayer() {
        return layer;
    }
}
