/*
 * Binds a SyneZoModel's text to the text_view child, coloured from the theme's
 * emojiBaseContainerColor with 0 as the default.
 */
package synezo;

import android.text.TextUtils;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

import keyboard.theme.ThemeManager;

public class TextColorSyneZoBinder extends SyneZoBinder {

    @Override
    protected void bindModel(SyneZoModel status) {
        TextView textView = holder.findView(R.id.text_view).getTextView();
        textView.setTextColor(ThemeManager.getInstance().getInt("emojiBaseContainerColor", 0));

        String text = status.dataItem.getString();
        int resId = status.dataItem.getInt();
        // A non-empty string wins over the resource id, and ids 0 and -1 count as none; with
        // neither, the view keeps its previous text.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else if (resId != 0 && resId != -1) {
            textView.setText(resId);
        }
    }
}
