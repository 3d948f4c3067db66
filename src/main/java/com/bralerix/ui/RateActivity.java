/*
 * Hosts a rating prompt as a dialog over an otherwise bare activity and shows it from onCreate.
 * The dialog offers close, rate (opens the store page for this app) and feedback (opens
 * FeedbackActivity). It logs an analytics event when shown and for each choice, tagged with the
 * source_from extra. Every dismissal records itself with RateRecorder and finishes the activity,
 * so the activity lives only as long as the dialog. onDestroy detaches that listener before its
 * own dismissal.
 */
package com.bralerix.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.halokeyboard.led.theme.rgb.R;

import app.manager.Analytics;
import app.keyboard.util.AppNavigator;
import rate.RateRecorder;
import event.EventParams;

public class RateActivity extends AppCompatActivity {

    private Dialog rateDialog = null;
    /**
     * Event names join pageName and an item name with no separator. For example, "rate_activity"
     * plus "item_show" gives "rate_activityitem_show".
     */
    private final String pageName = "rate_activity";
    private final String itemClose = "item_close";
    private final String itemBack = "item_back";
    private final String itemRate = "item_rate";
    private final String itemShow = "item_show";
    private final String sourceFromKey = "source_from";

    /**
     * Dismisses only a showing dialog and always clears the field, so repeated calls do nothing. A
     * real dismissal fires the listener, which records it and finishes the activity.
     */
    private void dismissDialog() {
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        rateDialog = null;
    }

    private void showRateDialog() {
        rateDialog = new Dialog(this, R.style.RateWindow);
        rateDialog.setContentView(R.layout.rate_popup_window);
        // Outside touches are ignored, so the dialog ends only through its buttons, back, or
        // teardown.
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RateRecorder.onRateDialogDismissed(getApplicationContext());
                RateActivity.this.finish();
            }
        });
        // Without a window no views can be wired. The method returns without showing the dialog,
        // and the activity stays on its empty layout.
        if (rateDialog.getWindow() == null) {
            return;
        }
        View root = rateDialog.getWindow().getDecorView();
        if (root != null) {
            ((TextView) root.findViewById(R.id.tv_content)).setText(
                    getResources().getString(R.string.rate_content, getResources().getString(R.string.english_ime_name)));

            EventParams.EventParamsBuilder eventParamsBuilder = new EventParams.EventParamsBuilder();
            // A missing source_from extra puts null as the source value.
            eventParamsBuilder.put("source", getIntent().getStringExtra(sourceFromKey));
            Analytics.getInstance().logEventFiltered(pageName + itemShow, eventParamsBuilder.build(), 2);
            root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    RateActivity.this.finish();
                    Analytics.getInstance().logEvent(pageName + itemClose, 2);
                }
            });
            root.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    // Opens the store page for this app's own package name.
                    AppNavigator.openStore(getApplicationContext(), getApplicationContext().getPackageName());

                    final Bundle bundle = new Bundle();
                    // The rate button carries no star choice, so the event always records 5.
                    bundle.putInt("star", 5);
                    bundle.putString("source", getIntent().getStringExtra(sourceFromKey));
                    Analytics.getInstance().logEventFiltered(pageName + itemRate, bundle, 2);
                }
            });

            TextView feedbackBtn = root.findViewById(R.id.btn_feedback);
            // Adds underline to the existing paint flags.
            feedbackBtn.getPaint().setFlags(feedbackBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            root.findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
                    intent.putExtra("fromkeyboard", getIntent().getBooleanExtra("fromkeyboard", false));
                    // When launched from the keyboard, the feedback screen starts in a new task
                    // and the existing task's activities are cleared first.
                    if (getIntent().getBooleanExtra("fromkeyboard", false)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent);
                    // report
                    EventParams.EventParamsBuilder eventBuilder = new EventParams.EventParamsBuilder();
                    eventBuilder.put("enter", "Feedback");
                    // This event uses the fixed source "downloaded_theme" instead of the
                    // source_from extra used by the other events.
                    eventBuilder.put("source", "downloaded_theme");
                    Analytics.getInstance().logEventFiltered("rate_activity_feedback_btn", eventBuilder.build(), 2);
                }
            });
        }
        rateDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissDialog();
        Analytics.getInstance().logEvent(pageName + itemBack, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android O the activity is locked to portrait. From O onward no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // only portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_rate);
        showRateDialog();
    }

    @Override
    protected void onDestroy() {
        if (rateDialog != null) {
            // The listener is removed first, so the teardown dismissal neither records a dialog
            // dismissal nor calls finish again on an activity already being destroyed.
            rateDialog.setOnDismissListener(null);
        }
        dismissDialog();
        super.onDestroy();
    }
}
