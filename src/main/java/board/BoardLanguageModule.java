package board;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;

import app.lottie.EventLogger;
import module.BaseBoardModule;
import panel.PanelType;

/**
 * The keyboard's enabled languages over the keys; a tap switches to one.
 */
public class BoardLanguageModule extends BaseBoardModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (!info.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                TextView item = new TextView(context);
                item.setText(subtype.getDisplayName(context, info.getPackageName(), info.getServiceInfo().applicationInfo));
                item.setOnClickListener(v -> {
                    LatinIME.getInstance().switchInputMethod(info.getId(), subtype);
                    EventLogger.closePanel(PanelType.BOARD_LANGUAGE);
                });
                list.addView(item);
            }
        }
        rootView = list;
        return list;
    }

    @Override
    public boolean isActive() {
        return rootView != null && rootView.isShown();
    }
}
