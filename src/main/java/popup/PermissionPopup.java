/*
 * Popup that asks the user to grant a set of permissions and, on confirm, passes them to a request
 * activity. The caller fills the data by position: slot 0 holds the permission array, slot 1 the
 * message, slot 2 the title and, optionally, slot 3 an event reporter. setData reads these into
 * the views that onCreateView found. onShown reports that the popup was shown, the buttons report
 * confirm or cancel, and onDismissed drops the reporter.
 */
package popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.event.app.PermissionEventReporter;
import com.bralerix.ui.PermissionRequestActivity;

public class PermissionPopup extends BasePopup implements View.OnClickListener {
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView contentView;
    private TextView titleView;
    private String[] permissions;
    private PermissionEventReporter reporter;

    @Override
    public void setData(@Nullable PopupData data) {
        // A missing data object or a wrong type in slot 0 throws; because setData runs inside
        // showPopup, the exception comes out of BasePopup.show.
        if (null == data) {
            throw new IllegalArgumentException("data can NOT be null");
        }

        Object permissions = data.get(0);
        if (permissions instanceof String[]) {
            this.permissions = (String[]) permissions;
        } else {
            throw new IllegalArgumentException("data.getData(0) must be String[]");
        }

        // Slots 1 and 2 are cast straight to String, so an empty slot passes null to setText and
        // any other type throws ClassCastException.
        String content = (String) data.get(1);
        contentView.setText(content);

        String title = (String) data.get(2);
        titleView.setText(title);

        Object object = data.get(3);
        // Any other value in slot 3 leaves the field unchanged; after a dismiss that value is
        // null, so no events are reported.
        if (object instanceof PermissionEventReporter) {
            PermissionEventReporter caller = (PermissionEventReporter) object;
            this.reporter = caller;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == positiveButton) {
            Intent intent = PermissionRequestActivity.newIntent(view.getContext(), permissions);
            // The reporter, which may be null, goes to the activity as an extra; the confirm is
            // reported after the activity is started and before the popup is dismissed.
            intent.putExtra("event_reporter", reporter);
            view.getContext().startActivity(intent);
            if (null != reporter) {
                reporter.reportConfirmClick(view.getContext());
            }
            dismissSilently();
        } else if (view == negativeButton) {
            if (null != reporter) {
                reporter.reportCancelClick(view.getContext());
            }
            dismissSilently();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.halokeyboard.led.theme.rgb.R.layout.view_popup_permission_request;
    }

    @Override
    protected void onCreateView(Context context) {
        super.onCreateView(context);
        this.contentView = (TextView) this.view.findViewById(R.id.content);
        positiveButton = (TextView) view.findViewById(com.halokeyboard.led.theme.rgb.R.id.positive_button);
        negativeButton = (TextView) view.findViewById(com.halokeyboard.led.theme.rgb.R.id.negative_button);
        titleView = (TextView) view.findViewById(R.id.title);
        positiveButton.setTextColor(LatinIME.getInstance().getResources().getColor(com.halokeyboard.led.theme.rgb.R.color.accent_color));
        negativeButton.setTextColor(LatinIME.getInstance().getResources().getColor(com.halokeyboard.led.theme.rgb.R.color.accent_color));
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        setFocusable(false);
    }

    @Override
    protected void onDismissed(Bundle data) {
        super.onDismissed(data);
        // Cleared so that a later show without a reporter in slot 3 reports nothing on behalf of
        // the previous caller.
        reporter = null;
    }

    @Override
    protected void onShown(ViewGroup parent, View popView, PopupData data) {
        super.onShown(parent, popView, data);
        if (null != this.reporter) {
            this.reporter.reportShown(parent.getContext());
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}
