/*
 * Puts a SyneZoModel's text into the text_view child, leaving its colour untouched.
 */
package synezo;

import android.text.TextUtils;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

public class TextOnlySyneZoBinder extends SyneZoBinder {
    @Override
    protected void bindModel(SyneZoModel status) {
        TextView textView = holder.findView(R.id.text_view).getTextView();
        String text = status.dataItem.getString();
        int textId = status.dataItem.getInt();
        // The string takes precedence and an id of 0 or -1 counts as absent; if both are absent,
        // the old text stays.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else if ((textId != 0) && (textId != -1)) {
            textView.setText(textId);
        }
    }
}
