package extra;

import android.view.View;
import android.view.ViewGroup;

import app.popup.ClipboardPopup;
import base.BaseModule;

/**
 * The clipboard history over the keyboard: copied texts to paste, pin, share or remove.
 */
public class ExtraClipboard extends BaseModule {

    private ClipboardPopup clipboard;

    @Override
    public View onCreateView(ViewGroup parent) {
        clipboard = ClipboardPopup.create(parent.getContext());
        rootView = clipboard.getView();
        return rootView;
    }

    @Override
    public void onResume() {
        clipboard.refresh();
    }
}
