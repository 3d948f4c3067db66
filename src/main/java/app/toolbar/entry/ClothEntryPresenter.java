/*
 * Toolbar entry that opens the theme shortcut screen and shows a red dot until the user taps it.
 * bind stores the icon, sets a click handler on the whole entry view and registers with EventBus,
 * and unbind unregisters, so the two calls go in pairs. The keyboard_style_guide preference
 * carries the dot's state. A click writes today's date there and hides the dot, and refreshRedDot
 * reads the value back when IconEvent type 21 arrives.
 */
package app.toolbar.entry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.zallerio.ZalleRioSelector;
import app.manager.Analytics;
import app.manager.DebugMode;
import event.IconEvent;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import store.DateUtil;
import config.store.PrefUtils;
import zalvanor.view.ZalvaNor;
import popup.PopupManager;
import base.ViewFinder;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClothEntryPresenter extends EntryPresenter {

    private ImageView icon;

    /**
     * The dot shows only when the stored value is empty or DateUtil.compare(stored, today) is
     * positive. A result of zero or less hides it. A ParseException leaves guideHit false, which
     * also hides it, and debug mode always hides it.
     */
    private void refreshRedDot() {
        ViewFinder entryView = holder.findView(R.id.entry_red_dot);
        // Does nothing when the layout has no entry_red_dot view.
        if (entryView.getView() != null) {
            int visibility = View.VISIBLE;
            String guideStr = PrefUtils.getString("keyboard_style_guide");
            boolean guideHit = false;

            try {
                guideHit = TextUtils.isEmpty(guideStr) ||
                        DateUtil.compare(guideStr, DateUtil.getToday()) > 0;
            } catch (ParseException ignore) { }

            if (!guideHit || DebugMode.isDebug()) {
                visibility = View.INVISIBLE;
            }
            entryView.setVisibility(visibility);
        }
    }

    /**
     * Starts the activity from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added. CLEAR_TOP removes any activities above an existing instance of NavigationActivity.
     */
    private void openThemeShortcut() {
        final Context ctx =  AppContextHolder.getInstance().getContext();
        Intent intent = NavigationActivity.createIntent(ctx, "theme_shortcut");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_third",true);
        ctx.startActivity(intent);
    }

    /**
     * Runs on the main thread because it changes view visibility. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent event) {
        if (event.type == 21) {
            refreshRedDot();
        }
    }

    @Override
    public void bind(EntryModel entryModel) {
        icon = holder.findView(R.id.entry_image_button).getImageView();
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DebugMode.isDebug()) {
                    return;
                }
                if (PopupManager.getInstance().isShowingClass(ZalvaNor.class)) {
                    PopupManager.getInstance().dismiss();
                }
                ZalleRioSelector.notifyBarVisible();
                Analytics.getInstance().logEvent("keyboard_cloth_click",2);
                openThemeShortcut();

                // The dot is hidden and today's date saved only when the dot view exists, so a
                // layout without a dot leaves the preference unchanged.
                ViewFinder entryView = holder.findView(R.id.entry_red_dot);
                if (entryView.getView() != null) {
                    entryView.setVisibility(View.INVISIBLE);
                    PrefUtils.putString("keyboard_style_guide", DateUtil.getToday());
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unbind() {
        EventBus.getDefault().unregister(this);
    }
}
