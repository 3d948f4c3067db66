/*
 * Creates a centred text button. A tap calls InputStats.clear and then asks EventLogger to close
 * the FLOAT_CLIPBOARD_CLEAR panel, so the button removes itself after each use.
 */
package floating;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lottie.EventLogger;
import app.manager.InputStats;
import base.BaseModule;
import panel.PanelType;

/**
 * A floating button that clears the clipboard history and closes itself.
 */
public class ClipboardClearFloat extends BaseModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(com.halokeyboard.led.theme.rgb.R.string.clipboard_clear);
        // Clearing runs first, so the panel closes only after the clear call returns.
        view.setOnClickListener(v -> {
            InputStats.getInstance().clear();
            EventLogger.closePanel(PanelType.FLOAT_CLIPBOARD_CLEAR);
        });
        rootView = view;
        return view;
    }
}
