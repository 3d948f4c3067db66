/*
 * Builds a vertical list with one text row per layout the registry reports as enabled. Tapping a
 * row asks the input controller to select that layout's key, then calls EventLogger.closePanel for
 * the language panel. isActive reports whether that list exists and is on screen.
 */
package board;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lottie.EventLogger;
import inputhelper.InputController;
import language.KeyboardLayout;
import language.KeyboardLayoutRegistry;
import module.BaseBoardModule;
import panel.PanelType;

/**
 * The keyboard's enabled languages over the keys; a tap switches to one (InputOptionsListener.onLanguageSelected).
 */
public class BoardLanguageModule extends BaseBoardModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The rows reflect the layouts enabled when the view is created; a layout enabled later
        // appears only after onCreateView runs again.
        for (KeyboardLayout layout : KeyboardLayoutRegistry.getInstance().getEnabledLayouts()) {
            TextView item = new TextView(context);
            item.setText(layout.getDisplayName());
            item.setOnClickListener(v -> {
                InputController.getInstance().selectLanguage(layout.getKey());
                EventLogger.closePanel(PanelType.BOARD_LANGUAGE);
            });
            list.addView(item);
        }
        // rootView is what isActive checks, so it is set before the list is returned.
        rootView = list;
        return list;
    }

    @Override
    public boolean isActive() {
        // False before the first onCreateView, and false while the list or any ancestor is hidden,
        // as isShown checks the whole chain.
        return rootView != null && rootView.isShown();
    }
}
