package board;

import android.view.View;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;

import module.BaseBoardModule;

/**
 * The emoji and sticker board over the keys, opened from the toolbar's sticker entry.
 */
public class BoardEmojiModule extends BaseBoardModule {

    @Override
    public View onCreateView(ViewGroup parent) {
        rootView = new FunContentView(parent.getContext());
        return rootView;
    }

    @Override
    public boolean isActive() {
        return rootView != null && rootView.isShown();
    }
}
