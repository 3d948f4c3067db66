/*
 * Builds a dialog offering to unlock a sticker group, on top of BaseArgumentDialog, whose unlock,
 * setRewardMode and animation hooks it uses. newArguments writes the sticker group into the
 * fragment arguments, onCreateDialog reads it back, and Glide loads its icon over a placeholder.
 * An animator runs on the unlock button from resume until the button is clicked, and the click
 * then calls unlock. When startAnimation is invoked, a spinner replaces the play button, and
 * onResume restores the idle state.
 */
package dialog2;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.model.Sticker2;

import config.store.ViewClickTracker;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import basedialog.BaseArgumentDialog;

public class StickerUnlockDialog extends BaseArgumentDialog<Sticker2.StickerGroup> {

    private Sticker2.StickerGroup stickerGroup;
    private View unlockButton;
    private ObjectAnimator spinnerAnimator;
    private View playButton;
    private View progressView;

    /**
     * Reads the "sticker_group" parcelable written by newArguments; with no arguments stickerGroup
     * stays null and no icon is loaded.
     */
    private void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            stickerGroup = (Sticker2.StickerGroup) bundle.get("sticker_group");
            setData(stickerGroup);
        }
    }

    public static Bundle newArguments(final Sticker2.StickerGroup sticker) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("sticker_group", sticker);
        return bundle;
    }

    @Override
    protected void stopAnimation() {
        super.stopAnimation();
        // Stops the spinner but leaves visibility as it is; onResume switches back to the play
        // button.
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    @Override
    protected void startAnimation() {
        super.startAnimation();

        // One full turn about the view's center every 1000 ms, repeating forever at constant
        // speed.
        final RotateAnimation spinning = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        spinning.setDuration(1000);
        spinning.setRepeatCount(Animation.INFINITE);
        spinning.setInterpolator(new LinearInterpolator());

        playButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        progressView.startAnimation(spinning);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dialog_custom_theme_background_unlock_button) {
            // Stops the unlock button's animator and puts the button back at translation 0 before
            // unlock runs.
            if (spinnerAnimator != null) {
                spinnerAnimator.cancel();
            }
            if (unlockButton != null) {
                unlockButton.setTranslationY(0);
            }
            unlock();
        } else if (id == R.id.dialog_custom_theme_background_unlock_close_button) {
            // Allowing state loss lets the dialog close even after the host state was saved,
            // without throwing.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected String getEventName() {
        return "apply_reward";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        readArguments();

        final Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setContentView(R.layout.dialog_sticker2_store_stickergroup_unlock_by_ad);

        // Back can cancel the dialog; touches outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        View close = dialog.findViewById(R.id.dialog_custom_theme_background_unlock_close_button);
        close.setOnClickListener(this);
        if (stickerGroup != null) {
            ImageView icon = dialog.findViewById(R.id.dialog_custom_theme_background_unlock_icon);
            // The placeholder shows until the image is ready; on success the background switches
            // to a solid color behind the loaded icon.
            icon.setBackgroundResource(R.drawable.sticker2_store_ad_placeholder);
            if (icon.getContext() != null) {
                Glide.with(icon.getContext())
                        .load(stickerGroup.icon)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (icon != null && getContext() != null) {
                                    icon.setBackgroundColor(getContext().getResources().getColor(R.color.sticker_store_add_dialog_icon_bg));
                                }
                                // Returning false in both callbacks lets Glide carry on with its
                                // default handling, so it still sets the drawable into the view on
                                // success.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(icon);
            }
        }

        unlockButton = dialog.findViewById(R.id.dialog_custom_theme_background_unlock_button);
        unlockButton.setOnClickListener(this);

        playButton = dialog.findViewById(R.id.play_btn);
        progressView = dialog.findViewById(R.id.play_progress);

        setRewardMode(true);
        return dialog;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the unlock button's animator on each resume and resets the play button and
        // spinner to their idle state. The views come from onCreateDialog, which the lifecycle
        // calls before onResume.
        spinnerAnimator = ViewClickTracker.spin(unlockButton, true);
        playButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressView.clearAnimation();
    }
}
