/*
 * Shows the clipboard's first text item in a centred view. A tap posts that text on the default
 * event bus as an icon event, then asks the event logger to close the paste popup.
 */
package popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import app.lottie.EventLogger;
import base.BaseModule;
import event.IconEvent;
import panel.PanelType;

/**
 * Offers the text just copied; a tap pastes it into the editor and closes the popup.
 */
public class PasteExtractedPopup extends BaseModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // Read once while the view is built, so a later copy does not change what this popup shows
        // or pastes.
        String text = copiedText(parent.getContext());
        view.setText(text);
        view.setOnClickListener(v -> {
            EventBus.getDefault().post(new IconEvent(17, text));
            EventLogger.closePanel(PanelType.POPUP_PASTE_EXTRACTED);
        });
        rootView = view;
        return view;
    }

    private static String copiedText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // No clipboard service, no clip, a clip with no items or a first item without text (a uri
        // or intent only) all give an empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        // Only the first item counts; further items of the clip are ignored.
        return clip.getItemAt(0).getText().toString();
    }
}
