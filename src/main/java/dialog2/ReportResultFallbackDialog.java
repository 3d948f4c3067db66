/*
 * The same auto-dismissing report result dialog, except that it loads the icon through
 * Resources.getDrawable.
 */
package dialog2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.halokeyboard.led.theme.rgb.R;

public class ReportResultFallbackDialog extends ReportResultDialog {

    @Override
    protected void bindViews(View rootView) {
        AppCompatImageView icon = rootView.findViewById(R.id.icon);
        AppCompatTextView title = rootView.findViewById(R.id.title);

        if (iconRes == 0) {
            icon.setImageDrawable(rootView.getContext().getResources()
                    .getDrawable(com.halokeyboard.led.theme.rgb.R.drawable.sticker_2_shop_add_sucessful));
        } else {
            // Any exception while loading a custom iconRes is swallowed, leaving the icon as the
            // layout defined it; the title still falls back to the default string when textRes is
            // 0.
            try {
                icon.setImageDrawable(rootView.getContext().getResources().getDrawable(iconRes));
            } catch (Exception e) {
            }
        }
        title.setText(resources.getString(textRes == 0
                ? com.halokeyboard.led.theme.rgb.R.string.sticker2_store_sticker_detail_report_result_successful : textRes));
    }

    /**
     * Returns a new instance with iconRes and textRes unset.
     */
    public static ReportResultFallbackDialog newInstance() {
        return new ReportResultFallbackDialog();
    }
}
