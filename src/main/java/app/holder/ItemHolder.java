/*
 * Row holder built on BaseItemHolder that looks up a title text, an add text and a delete icon
 * once, in its constructor, and exposes them as public fields for binding.
 */
package app.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.halokeyboard.led.theme.rgb.R;

import ui.BaseItemHolder;

public class ItemHolder extends BaseItemHolder {

    public AppCompatTextView titleText;

    public AppCompatTextView addText;

    public AppCompatImageView deleteIcon;

    public ItemHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title);
        addText = itemView.findViewById(R.id.add);
        deleteIcon = itemView.findViewById(R.id.iv_del);
    }

}
