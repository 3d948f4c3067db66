/*
 * Shows an emoji key label in a TextView. On Android N and later, for items with a mask key, it
 * appends the modifier code point looked up for that mask and sets a background drawable.
 */
package synezo;

import android.os.Build;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

import emoji.EmojiCodec;
import emojidata.EmojiData;
import emojidata.EmojiDataItem;
import utils.EmojiFormatter;
import app.icon.EmojiCategoryLoader;
import app.icon.KeyboardSettings;
import app.lottie.ThemeColors;

public class EmojiSyneZoBinder extends SyneZoBinder {
    private void bindText(TextView textView, String text) {
        textView.setTextColor(ThemeColors.getTextColor());
        textView.setText(text);
        // Clearing the background matters for recycled views, because only the masked path sets
        // one again, after this call.
        textView.setBackground(null);
    }

    @Override
    protected void bindModel(SyneZoModel model) {
        EmojiDataItem item = (EmojiDataItem) model.dataItem;
        TextView textView = holder.getTextView();
        if (item == null || textView == null) {
            return;
        }

        String label = EmojiCategoryLoader.getKeyText(item);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !item.hasMaskKey()) {
            bindText(textView, label);
            return;
        }

        int maskKey = item.getMaskKey();
        if (maskKey < 0) {
            bindText(textView, label);
            return;
        }

        int codePoint;
        // Indexes below the built-in mask array length pick a built-in mask; higher ones are
        // custom, so a key of 10002 reads custom entry 2.
        if (maskKey < EmojiData.getInstance().getMaskKeys().length) {
            codePoint = KeyboardSettings.getEmojiMaskKeys(EmojiData.getInstance().getMaskKeys()[maskKey]);
        } else {
            // custom masks are indexed from 10000
            codePoint = KeyboardSettings.getEmojiMaskKeysByName(EmojiData.getInstance().getCustomMaskKeys()[maskKey - 10000]);
        }

        // skin-tone modifiers start at U+1F3FB
        if (codePoint > 127994) {
            // Reached only for code points above 127994; built-in masks concatenate the formatted
            // code point, while custom masks go through EmojiCodec.appendCodePoint.
            if (maskKey < EmojiData.getInstance().getMaskKeys().length) {
                label += EmojiFormatter.fromCodePoint(codePoint);
            } else {
                label = EmojiCodec.appendCodePoint(label, codePoint, 1);
            }
        }
        bindText(textView, label);
        textView.setBackgroundResource(R.drawable.more_emoji_background);
    }
}
