/*
 * Builds the guide tip as one centred text view; tapping it asks the event logger to close the
 * keyboard-guide panel.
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
 * The keyboard's guide tip; a tap closes it.
 */
public class KeyboardGuidePopup extends BaseModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.keyboard_guide_tip);
        view.setOnClickListener(v -> EventLogger.closePanel(PanelType.KEYBOARD_GUIDE));
        // Stored in the base module's rootView field as well as returned.
        rootView = view;
        return view;
    }
}
