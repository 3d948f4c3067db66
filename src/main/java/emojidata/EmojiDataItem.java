/*
 * Builds an emoji key for the fun panel: the constructors set its code, text and frame, record the
 * emoji version it needs and look up its skin-tone mask once. getInt and getString hand code and
 * outputText to the panel's data model.
 */
package emojidata;

import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

/**
 * An emoji key of the fun panel: its text, the emoji version it needs and its skin-tone mask.
 */
public class EmojiDataItem extends KeyboardKey implements SyneZoModel.DataItem {

    public final int supportVersion;
    public final boolean supported;
    private final int maskKey;

    public EmojiDataItem(Object icon, String label, Object hint, int code, String outputText, int x, int y,
                         int width, int height, int column, int row, int supportVersion) {
        // Without an explicit flag, a key is supported only when supportVersion is 0 or more.
        this(icon, label, hint, code, outputText, x, y, width, height, column, row, supportVersion, supportVersion > -1);
    }

    public EmojiDataItem(Object icon, String label, Object hint, int code, String outputText, int x, int y,
                         int width, int height, int column, int row, int supportVersion, boolean supported) {
        super(code, label, outputText);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.supportVersion = supportVersion;
        this.supported = supported;
        // Sequences are matched against the texts EmojiData.init decodes, so before init only
        // single code points get a mask.
        this.maskKey = EmojiData.getInstance().findMaskKey(code, outputText);
    }

    @Override
    public int getInt() {
        return code;
    }

    @Override
    public String getString() {
        return outputText;
    }

    public boolean hasMaskKey() {
        return maskKey != -1;
    }

    public int getMaskKey() {
        return maskKey;
    }
}
