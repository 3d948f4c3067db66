/*
 * Wraps an already inflated LinearLayout and exposes four child views, found by id, as final
 * fields beside the root. bind is the only way in, since there is no inflate method; the caller
 * must inflate the layout and pass its root. bind checks each id in turn. It throws a
 * NullPointerException naming the resource of the first id not found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoinWallpaperUnlockBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final FrameLayout coinWallpaperUnlock;

    @NonNull public final AppCompatTextView unlockCoin;

    /**
     * Same object as rootView: the root itself is exposed under this name.
     */
    @NonNull public final LinearLayout unlockContainer;

    @NonNull public final AppCompatTextView unlockVip;

    @NonNull public final FrameLayout unlockVipLayout;

    private CoinWallpaperUnlockBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout coinWallpaperUnlock, @NonNull AppCompatTextView unlockCoin,
            @NonNull LinearLayout unlockContainer, @NonNull AppCompatTextView unlockVip,
            @NonNull FrameLayout unlockVipLayout) {
        this.rootView = rootView;
        this.coinWallpaperUnlock = coinWallpaperUnlock;
        this.unlockCoin = unlockCoin;
        this.unlockContainer = unlockContainer;
        this.unlockVip = unlockVip;
        this.unlockVipLayout = unlockVipLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoinWallpaperUnlockBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            id = R.id.coin_wallpaper_unlock;
            FrameLayout coinWallpaperUnlock = ViewBindings.findChildViewById(rootView, id);
            if (coinWallpaperUnlock == null) {
                break missingId;
            }

            id = R.id.unlock_coin;
            AppCompatTextView unlockCoin = ViewBindings.findChildViewById(rootView, id);
            if (unlockCoin == null) {
                break missingId;
            }

            // Not looked up, because the container is the root and needs no null check. A root
            // that is not a LinearLayout fails here with a ClassCastException, after the first two
            // lookups have already passed.
            LinearLayout unlockContainer = (LinearLayout) rootView;

            id = R.id.unlock_vip;
            AppCompatTextView unlockVip = ViewBindings.findChildViewById(rootView, id);
            if (unlockVip == null) {
                break missingId;
            }

            id = R.id.unlock_vip_layout;
            FrameLayout unlockVipLayout = ViewBindings.findChildViewById(rootView, id);
            if (unlockVipLayout == null) {
                break missingId;
            }

            return new CoinWallpaperUnlockBinding((LinearLayout) rootView, coinWallpaperUnlock,
                    unlockCoin, unlockContainer, unlockVip, unlockVipLayout);
        }
        // id still holds the last value set before the break, which is the missing view.
        // getResourceName turns it into a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
