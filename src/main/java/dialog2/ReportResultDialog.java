/*
 * Shows a report result icon and message that close themselves 2000 ms after the dialog appears.
 */
package dialog2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.halokeyboard.led.theme.rgb.R;

public class ReportResultDialog extends BaseDialogFragment {

    /**
     * 0 means unset, and bindViews then uses the default success drawable and string. Set both
     * through the setters before the dialog is created, since bindViews reads them only once.
     */
    protected int iconRes = 0;
    protected int textRes = 0;

    @Override
    protected void bindViews(View rootView) {
        AppCompatImageView icon = rootView.findViewById(R.id.icon);
        AppCompatTextView title = rootView.findViewById(R.id.title);

        icon.setImageResource(iconRes == 0 ? com.halokeyboard.led.theme.rgb.R.drawable.sticker_2_shop_add_sucessful : iconRes);
        title.setText(resources.getString(textRes == 0
                ? com.halokeyboard.led.theme.rgb.R.string.sticker2_store_sticker_detail_report_result_successful : textRes));
    }

    @Override
    public boolean shouldAutoDismiss() {
        return true;
    }

    @Override
    public int getAutoDismissDelay() {
        // Milliseconds, counted from when the dialog is shown.
        return 2000;
    }

    @Override
    public int getLayoutId() {
        return com.halokeyboard.led.theme.rgb.R.layout.dialogfg_sticker2_detail_report_result;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }
}
