/*
 * Shows the intent's emoji as large centred text that rises, fades out and closes its panel.
 * onCreate must run before onCreateView, which reads the emoji field.
 */
package floating;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lottie.EventLogger;
import base.BaseModule;
import panel.PanelType;

/**
 * An emoji floating over the keyboard: it rises, fades and closes itself.
 */
public class FloatingEmoji extends BaseModule {

    private String emoji = "";

    @Override
    public void onCreate(Intent intent) {
        // Without the extra, the text stays empty.
        if (intent != null && intent.getStringExtra("emoji") != null) {
            emoji = intent.getStringExtra("emoji");
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(48);
        view.setText(emoji);
        // The text rises by half the parent's height, for example 200 px for a 400 px parent,
        // while fading out over 1000 ms.
        view.animate().translationYBy(-parent.getHeight() / 2f).alpha(0f).setDuration(1000)
                .withEndAction(() -> EventLogger.closePanel(PanelType.FLOATING_EMOJI));
        rootView = view;
        return view;
    }
}
