/*
 * Base for dialog fragments that inflate a layout into an AlertDialog. onCreate stores the
 * activity and resources. onCreateDialog then inflates getLayoutId(), lets bindViews fill the
 * views, and builds the dialog through customizeBuilder followed by finishBuilder. Subclasses can
 * turn on auto-dismiss with a delay, and the button listeners forward clicks to an optional
 * ActionCallback.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity activity;
    protected android.content.res.Resources resources;
    protected AlertDialog dialog;
    private DismissListener dismissListener;
    private ActionCallback callback;

    /**
     * Defaults to false; when a subclass returns true, onCreateDialog schedules a dismiss after
     * each show.
     */
    public boolean shouldAutoDismiss() {
        return false;
    }

    /**
     * Delay in milliseconds; with the default 0 the dismiss is posted to run right after the
     * dialog shows.
     */
    public int getAutoDismissDelay() {
        return 0;
    }

    public abstract int getLayoutId();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        this.activity = getActivity();
        this.resources = getResources();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent; the AlertDialog holds the view through setView.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        bindViews(rootView);

        AlertDialog.Builder builder = buildDialog(rootView);
        dialog = builder.create();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        if (shouldAutoDismiss()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    /* autoDismiss */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Does nothing if the dialog was already closed before the delay ran.
                            // The dismiss listener is called only on this auto-dismiss path,
                            // before the dialog is dismissed.
                            if (BaseDialogFragment.this.dialog.isShowing()) {
                                if (dismissListener != null) {
                                    dismissListener.onDismissed();
                                }
                                BaseDialogFragment.this.dialog.dismiss();
                            }
                        }
                    }, getAutoDismissDelay());
                }
            });
        }

        return dialog;
    }

    protected AlertDialog.Builder buildDialog(View rootView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(rootView);
        // Subclasses override customizeBuilder or finishBuilder to add buttons; customizeBuilder's
        // changes are applied first.
        return finishBuilder(customizeBuilder(builder));
    }

    protected AlertDialog.Builder finishBuilder(AlertDialog.Builder builder) {
        return builder;
    }

    protected AlertDialog.Builder customizeBuilder(AlertDialog.Builder builder) {
        return builder;
    }

    protected void bindViews(View rootView) {
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Forwards a positive button click to callback.onConfirm and does nothing if no callback is
     * set.
     */
    protected class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    /**
     * Forwards a negative button click to callback.onCancel when a callback is set.
     */
    protected class NegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public interface ActionCallback {
        void onCancel();

        void onConfirm();
    }
}
