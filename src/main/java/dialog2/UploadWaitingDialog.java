/*
 * Shows the sticker upload waiting layout with one positive button labeled with the cancel string.
 */
package dialog2;

import androidx.appcompat.app.AlertDialog;

import com.halokeyboard.led.theme.rgb.R;

public class UploadWaitingDialog extends BaseDialogFragment {

    public static UploadWaitingDialog newInstance() {
        return new UploadWaitingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogfg_sticker2_upload_sticker_waiting;
    }

    @Override
    protected AlertDialog.Builder finishBuilder(AlertDialog.Builder builder) {
        // Added in finishBuilder; clicking it reaches the callback's onConfirm through
        // PositiveClickListener.
        builder.setPositiveButton(activity.getResources().getString(R.string.sticker2_store_cancel), new PositiveClickListener());
        return builder;
    }

}
