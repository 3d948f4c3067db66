package board;

import android.view.View;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.ui.model.fun.EmojiModel;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;

import module.BaseBoardModule;
import ui.FunContentPanel;

/**
 * The emoji and sticker board over the keys, opened from the toolbar's sticker entry.
 */
public class BoardEmojiModule extends BaseBoardModule {

    private final FunContentPanel panel = new FunContentPanel();

    @Override
    public View onCreateView(ViewGroup parent) {
        FunContainerView container = new FunContainerView(parent.getContext());
        container.setListener(panel);
        panel.attach(container, new EmojiModel());
        rootView = container;
        return rootView;
    }

    @Override
    public void onDestroy() {
        panel.detach();
    }

    @Override
    public boolean isActive() {
        return rootView != null && rootView.isShown();
    }
}
