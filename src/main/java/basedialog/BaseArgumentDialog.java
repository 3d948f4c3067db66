package basedialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ads.RewardedAd;

/**
 * A dialog that unlocks its item (the data) by a rewarded ad of the slot getEventName() names;
 * the listener gets the ad's result with the item.
 */
public abstract class BaseArgumentDialog<T> extends DialogFragment implements View.OnClickListener {

    private T data;
    private RewardedAd.AdResultListener listener;
    private boolean rewardMode;

    protected abstract String getEventName();

    public abstract void onDataLoaded();

    public void setData(T data) {
        this.data = data;
        onDataLoaded();
    }

    public void setListener(RewardedAd.AdResultListener listener) {
        this.listener = listener;
    }

    protected void setRewardMode(boolean rewardMode) {
        this.rewardMode = rewardMode;
    }

    protected void startAnimation() {
    }

    protected void stopAnimation() {
    }

    /**
     * In reward mode, shows the rewarded ad; its result dismisses the dialog and goes to the listener.
     */
    protected void unlock() {
        FragmentActivity activity = getActivity();
        if (!rewardMode || activity == null) {
            return;
        }
        startAnimation();
        new RewardedAd(getEventName()).show(activity, data, new RewardedAd.AdResultListener() {
            @Override
            public boolean onAdRewarded(Object item) {
                stopAnimation();
                dismissAllowingStateLoss();
                return listener == null || listener.onAdRewarded(item);
            }

            @Override
            public boolean onAdLoadFailed(Object item) {
                stopAnimation();
                dismissAllowingStateLoss();
                return listener == null || listener.onAdLoadFailed(item);
            }
        });
    }
}
