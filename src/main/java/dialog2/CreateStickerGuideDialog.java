/*
 * Shows the sticker-creation guide layout with a single negative button; a click on it reaches the
 * callback's onCancel.
 */
package dialog2;

import androidx.appcompat.app.AlertDialog;

import com.halokeyboard.led.theme.rgb.R;

public class CreateStickerGuideDialog extends BaseDialogFragment {

    public static CreateStickerGuideDialog newInstance() {
        return new CreateStickerGuideDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogfg_sticker2_create_sticker_guide;
    }

    @Override
    protected AlertDialog.Builder customizeBuilder(AlertDialog.Builder builder) {
        // Uses the resources captured in onCreate, which runs before onCreateDialog builds the
        // dialog.
        builder.setNegativeButton(resources.getString(R.string.sticker2_store_create_stickers_guide_btn), new NegativeClickListener());
        return builder;
    }

}
