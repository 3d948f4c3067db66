/*
 * Popup with confirm and cancel buttons that sends the user from the keyboard to the text-face
 * section of the sticker store. onCreateView finds both buttons, tints them and routes their
 * clicks to onClick. setData ignores its input, so every show looks the same. Each click logs the
 * choice under one event name, with a type of ok or cancel, and then dismisses silently.
 */
package popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import app.lottie.EventLogger;

import app.manager.Analytics;

import app.store.EmoticonStore;

import panel.PanelType;

import event.EventParams;

public class EmoticonPopup extends BasePopup implements View.OnClickListener {
    private TextView negativeButton;

    private TextView positiveButton;

    @Override
    public void setData(@Nullable PopupData data) {

    }

    @Override
    public void onClick(View view) {
        // Confirm hides the keyboard window, opens the board menu panel, clears the stored reddot
        // flag and starts the navigation activity on the sticker_store_textface page before
        // dismissing.
        if (view == positiveButton){
            LatinIME.getInstance().hideWindow();
            EventLogger.showPanel(PanelType.BOARD_MENU);
            EventParams.EventParamsBuilder paramsBuilder =  new EventParams.EventParamsBuilder();
            paramsBuilder.put("type", "ok");
            Analytics.getInstance()
                    .logEventFiltered("keyboard_emoticon_pop_click",paramsBuilder.build(), 2);
            EmoticonStore.setFlag("display_reddot_emoticon",false);
            Intent intent = NavigationActivity.createIntent(view.getContext(), "sticker_store_textface");
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity; CLEAR_TOP brings an existing instance forward by clearing the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_third_emoticon", true);
            view.getContext().startActivity(intent);
            dismissSilently();
        }else if (view == negativeButton){
            EventParams.EventParamsBuilder paramsBuilder =  new EventParams.EventParamsBuilder();
            paramsBuilder.put("type", "cancel");
            Analytics.getInstance()
                    .logEventFiltered("keyboard_emoticon_pop_click",paramsBuilder.build(), 2);
            dismissSilently();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_popup_emoticon;
    }

    @Override
    protected void onCreateView(Context context) {
        super.onCreateView(context);
        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        negativeButton = (TextView) view.findViewById(R.id.negative_button);
        positiveButton.setTextColor(LatinIME.getInstance().getResources().getColor(R.color.accent_color));
        negativeButton.setTextColor(LatinIME.getInstance().getResources().getColor(R.color.accent_color));
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // This runs only on first inflation, because a reused instance keeps its view;
        // PopupManager.isPopupFocusable then reports false for this popup.
        setFocusable(false);
    }

    @Override
    protected void onShown(ViewGroup parent, View popView, PopupData data) {
        super.onShown(parent, popView, data);
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}
