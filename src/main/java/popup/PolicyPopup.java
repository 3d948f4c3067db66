/*
 * Builds the privacy-policy notice as one centred text view; tapping it asks the event logger to
 * close the policy popup panel.
 */
package popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;

import app.lottie.EventLogger;
import base.BaseModule;
import panel.PanelType;

/**
 * The privacy-policy notice over the keyboard; a tap closes it.
 */
public class PolicyPopup extends BaseModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.about_privacy_policy);
        view.setOnClickListener(v -> EventLogger.closePanel(PanelType.POPUP_POLICY));
        // Stored in the base module's rootView field as well as returned.
        rootView = view;
        return view;
    }
}
