package board;

import android.view.View;
import android.view.ViewGroup;

import app.popup.ClipboardPopup;
import module.BaseBoardModule;

/**
 * The clipboard board over the keys, opened from the toolbar's clipboard entry: copied texts to
 * paste, pin, share or remove.
 */
public class BoardClipboardModule extends BaseBoardModule {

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

    @Override
    public boolean isActive() {
        return rootView != null && rootView.isShown();
    }
}
