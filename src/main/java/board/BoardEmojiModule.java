/*
 * Builds the fun board in code: a page area above a row of five equal tabs, each 36 dp high, one
 * tab per kind. Choosing a tab creates that kind's container and panel on first use, attaches the
 * panel with the kind's model, and shows only that container. onDestroy detaches every panel made
 * so far.
 */
package board;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralerix.inputmethod.keyboard.ui.model.fun.EmojiModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.EmoticonModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.TalleTorModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.TermsModel;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;
import com.halokeyboard.led.theme.rgb.R;

import base.BaseFunHolder;
import config.store.DimenUtils;
import module.BaseBoardModule;
import ui.FunContentPanel;
import ui.StickerPanel;

/**
 * The fun board over the keys, opened from the toolbar's sticker entry: emoji, text art, phrases,
 * stickers and the emoticons added in the app, each a panel of its own, chosen by the kind tabs
 * under them.
 */
public class BoardEmojiModule extends BaseBoardModule {

    /**
     * The index is the kind: 0 emoji, 1 TalleTor, 2 terms, 3 stickers, 4 emoticons, as createModel
     * and showKind map them, and the tabs follow this order.
     */
    private static final int[] KIND_ICONS = {R.drawable.ic_toolbar_sticker, R.drawable.selector_talletor_tab_bg,
            R.drawable.selector_terms_tab_bg, R.drawable.selector_sticker_tab_bg, R.drawable.selector_textface_tab_bg};

    /**
     * These are sized by the tab count and filled lazily, so kinds that were never opened stay
     * null.
     */
    private final BaseFunHolder[] panels = new BaseFunHolder[KIND_ICONS.length];
    private final FunContainerView[] containers = new FunContainerView[KIND_ICONS.length];
    private FrameLayout pages;
    private LinearLayout kinds;

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        pages = new FrameLayout(context);
        // A height of 0 with weight 1 gives the pages all the height the tabs leave.
        board.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        kinds = new LinearLayout(context);
        int height = DimenUtils.dpToPx(context, 36f);
        for (int i = 0; i < KIND_ICONS.length; i++) {
            ImageView kind = new ImageView(context);
            kind.setImageResource(KIND_ICONS[i]);
            kind.setScaleType(ImageView.ScaleType.CENTER);
            // The lambda needs an effectively final copy of i.
            final int index = i;
            kind.setOnClickListener(v -> showKind(index));
            kinds.addView(kind, new LinearLayout.LayoutParams(0, height, 1f));
        }
        board.addView(kinds, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        rootView = board;
        // Kind 0 is created and shown together with the board.
        showKind(0);
        return rootView;
    }

    /** Shows the kind's panel, made the first time it is chosen. */
    private void showKind(int index) {
        if (containers[index] == null) {
            containers[index] = new FunContainerView(pages.getContext());
            // Kind 3 gets the sticker panel with no model; the others get a content panel with
            // their model. Each panel must implement FunContainerListener, or the cast throws
            // ClassCastException.
            panels[index] = index == 3 ? new StickerPanel() : new FunContentPanel();
            containers[index].setListener((FunContainerView.FunContainerListener) panels[index]);
            // attach runs onLoad and then bindModel with the same model.
            panels[index].attach(containers[index], index == 3 ? null : createModel(index));
            pages.addView(containers[index]);
        }
        // Only the chosen tab is selected, and every other created container is set to GONE so it
        // takes no space.
        for (int i = 0; i < containers.length; i++) {
            kinds.getChildAt(i).setSelected(i == index);
            if (containers[i] != null) {
                containers[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static FunContentModel createModel(int kind) {
        // Kinds 1, 2 and 4 have their own models; 0 and any other index fall back to emoji.
        if (kind == 1) {
            return new TalleTorModel();
        }
        if (kind == 2) {
            return new TermsModel();
        }
        if (kind == 4) {
            return new EmoticonModel();
        }
        return new EmojiModel();
    }

    @Override
    public void onDestroy() {
        // Only panels that showKind created are detached; slots of kinds never opened are null.
        for (BaseFunHolder panel : panels) {
            if (panel != null) {
                panel.detach();
            }
        }
    }

    @Override
    public boolean isActive() {
        // The board is active only when its view exists and is shown, that is, the view and all
        // its ancestors are visible and attached.
        return rootView != null && rootView.isShown();
    }
}
