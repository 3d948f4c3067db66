/*
 * Shows the about screen, with version text and rows for a store update, a business email,
 * acknowledgements and the privacy page. A further row for developer options is added when debug
 * mode or the developer-options setting is on. onCreate registers every row with the shared
 * onClick, which branches on the view id. The version row counts quick taps, and each tap restarts
 * a 500 ms reset timer. A tenth tap inside that window builds a device-info report, which includes
 * the FCM token fetched asynchronously in onCreate, and copies it to the clipboard.
 */
package com.bralerix.ui;

import app.icon.AdvertisingIdTask;
import app.icon.KeyboardSettings;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.halokeyboard.led.theme.rgb.R;

import app.keyboard.util.AppNavigator;
import app.keyboard.util.StatusBarStyler;

import app.styleable.AppFlags;

import config.store.DeviceInfoProvider;
import config.store.DimenUtils;
import config.store.Logger;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parent view that receives the developer-options row built in code in onCreate.
     */
    private LinearLayoutCompat updateContainer;

    /**
     * Taps on the version row since the last reset. It climbs to 9, and the next tap triggers the
     * copy.
     */
    private int versionTapCount = 0;

    /**
     * Created with the constructing thread's looper, so resetTapCount runs on the UI thread
     * together with onClick and shares versionTapCount without locking.
     */
    private Handler tapHandler = new Handler();

    /**
     * Stays empty until the Firebase token request in onCreate succeeds, so a report made before
     * then shows an empty token.
     */
    private String fcmToken = "";

    /**
     * Posted 500 ms after each version tap. If it is allowed to run, the tap sequence starts over
     * from zero.
     */
    private Runnable resetTapCount = new Runnable() {
        @Override
        public void run() {
            versionTapCount = 0;
        }
    };

    /**
     * Builds a multi-line "key = value" report from fixed app values, advertising and SDK
     * identifiers, and the device description. The log line and the clipboard copy only happen
     * when Logger.isLoggable returns true for the tag. Any throwable, such as a missing clipboard
     * service, is caught and printed so the tap cannot crash the screen.
     */
    private void copyDeviceInfo() {
        try {
            StringBuilder content = new StringBuilder();
            content.append("PackageName = ").append("com.halokeyboard.led.theme.rgb").append("\n");
            content.append("DeviceUID = ").append(AdvertisingIdTask.getChannel()).append("\n");
            content.append("FCM Token = ").append(fcmToken).append("\n");
            content.append("Version = ").append("6.6.9.1303").append("\n");
            content.append("VersionCode = ").append(1303).append("\n");
            content.append("Channel = ").append(AdvertisingIdTask.getSecondaryId()).append("\n");
            content.append("Kola SDKVersion = ").append(AdvertisingIdTask.getVersionName()).append("\n");
            content.append("Kola AppKey = ").append(AdvertisingIdTask.getPrimaryId()).append("\n");
            content.append(DeviceInfoProvider.getDeviceInfo()).append("\n");

            if (Logger.isLoggable("KikaTech")) {
                Log.e("KikaTech", "device info: " + content);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, content.toString());
                clipboard.setPrimaryClip(clip);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row registered in onCreate arrives here and is matched by its view id.
        if (v.getId() == R.id.about_update_btn) {
            AppNavigator.openStore(this, "com.halokeyboard.led.theme.rgb");
        } else if (v.getId() == R.id.about_business_btn) {
            try {
                // SENDTO only resolves to apps that handle the URI from the string resource. If
                // none is installed, startActivity throws and the catch shows a hint toast
                // instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                String emailUri = getResources().getString(R.string.setting_business_email_address);
                intent.setData(Uri.parse(emailUri));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.about_email_title));
                intent.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(intent);
            } catch (Exception e) {
                showToast(R.string.about_no_email_hint);
            }
        } else if (v.getId() == R.id.about_acknowledgement_btn) {
            AppNavigator.openUrl(this, "https://www.sample-site.example/thanks.html");
        } else if (v.getId() == R.id.about_version_btn) {
            // the tenth quick tap copies the device info
            if (versionTapCount == 9) {
                versionTapCount = 0;
                copyDeviceInfo();
            } else {
                versionTapCount++;
                // Removing the pending reset first keeps a single one queued, so the 500 ms window
                // is measured from the latest tap and not the first.
                tapHandler.removeCallbacks(resetTapCount);
                tapHandler.postDelayed(resetTapCount, 500);
            }
        } else if (v.getId() == R.id.ll_privacy) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.sample-site.example/privacy_en_sticker_kb.html");
                intent.setData(content_url);
                // Opens the privacy page in its own task. If no app can view the URL, the
                // exception is printed and nothing opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SuppressLint({"SetTextI18n", "WrongViewCast"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The token is only stored when it arrives. A failed request leaves fcmToken empty.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> fcmToken = token);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        updateContainer = findViewById(R.id.container);
        LinearLayout about_update_btn = findViewById(R.id.about_update_btn);
        LinearLayout about_business_btn = findViewById(R.id.about_business_btn);
        LinearLayout about_acknowledgement_btn = findViewById(R.id.about_acknowledgement_btn);
        LinearLayout about_version_btn = findViewById(R.id.about_version_btn);
        TextView aboutVersionNumView = findViewById(R.id.version_num_tv);
        TextView aboutVersionTitleView = findViewById(R.id.version_text_tv);
        aboutVersionTitleView.setText(String.format("%1$s %2$s", getString(R.string.english_ime_name),
                getString(R.string.about_version_txt)));
        // Shows the version name followed by the version code in parentheses.
        aboutVersionNumView.setText(String.format("%1$s(%2$s)", "6.6.9.1303",
                String.valueOf(1303)));
        about_update_btn.setOnClickListener(this);
        about_business_btn.setOnClickListener(this);
        about_acknowledgement_btn.setOnClickListener(this);
        about_version_btn.setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        // The row exists only if either flag is true when the screen is created. Changing a flag
        // later has no effect until the activity is recreated.
        if (AppFlags.debugMode || KeyboardSettings.isDeveloperOptions(false)) {
            TextView item = new AppCompatTextView(this);
            item.setText("Developer Options");
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            item.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            item.setMinHeight(DimenUtils.dpToPx(this, 56f));
            int padding = DimenUtils.dpToPx(this, 16f);
            item.setPadding(padding, padding, padding, padding);
            updateContainer.addView(item, params);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built from the application context but launched through this
                    // activity, so it starts in the current task.
                    Intent intent = DeveloperOptionsActivity.createIntent(view.getContext().getApplicationContext());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes the screen, with any shared-element transition, and still lets the base
            // class handle the item.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending reset while the screen is hidden. versionTapCount keeps its current
        // value until the next tap.
        tapHandler.removeCallbacks(resetTapCount);
    }

    private void onBackClicked(View view) {
        finish();
    }

    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    public void initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this);
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public View getRootLayout() {
        return findViewById(R.id.root_layout);
    }
}
