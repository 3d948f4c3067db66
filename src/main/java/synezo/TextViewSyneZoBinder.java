/*
 * Fills the text_view child from a SyneZoModel, preferring its string and falling back to its
 * resource id.
 */
package synezo;

import android.text.TextUtils;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

public class TextViewSyneZoBinder extends SyneZoBinder {
    @Override
    protected void bindModel(SyneZoModel model) {
        TextView textView = holder.findView(R.id.text_view).getTextView();
        String text = model.dataItem.getString();
        int textId = model.dataItem.getInt();
        // Ids 0 and -1 are treated as missing; with no usable string or id, setText is skipped and
        // earlier text remains.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else if ((textId != 0) && (textId != -1)) {
            textView.setText(textId);
        }
    }
}
