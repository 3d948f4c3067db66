/*
 * Builds the keyboard toolbar row in code. Each addEntry puts an icon and a red-dot view in a
 * frame and gives every entry equal width. It then attaches the entry's presenter with an
 * EntryModel and keeps the presenter for release. The constructor fixes the order of the entries,
 * and getSearchIconLeftPadding relies on that order. release detaches every presenter once and
 * then forgets them.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;
import java.util.List;

import app.toolbar.entry.ClipboardEntryPresenter;
import app.toolbar.entry.ClothEntryPresenter;
import app.toolbar.entry.HideKeyboardEntryPresenter;
import app.toolbar.entry.LayoutEntryPresenter;
import app.toolbar.entry.MenuEntryPresenter;
import app.toolbar.entry.SearchEntryPresenter;
import app.toolbar.entry.StickerEntryPresenter;
import app.toolbar.entry.VoiceEntryPresenter;
import app.toolbar.entry.ZalleRioEntryPresenter;
import base.BaseFunHolder;
import config.store.DimenUtils;

/**
 * The keyboard's toolbar over the keys: one entry per presenter, each an icon with a red dot.
 */
public class FunEntryView extends LinearLayout {

    /**
     * Held only so release can detach them.
     */
    private final List<BaseFunHolder> presenters = new ArrayList<>();

    public FunEntryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The search entry must stay second, because getSearchIconLeftPadding reads child 1.
        addEntry(new StickerEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_sticker);
        addEntry(new SearchEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_search);
        // Clipboard and the ZalleRio entry give their icon R.id.entryIV; the others use
        // R.id.entry_image_button.
        addEntry(new ClipboardEntryPresenter(), R.id.entryIV, R.drawable.ic_toolbar_clipboard);
        addEntry(new ClothEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_theme);
        addEntry(new ZalleRioEntryPresenter(), R.id.entryIV, R.drawable.ic_keyboard_zallerio);
        addEntry(new LayoutEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_layout);
        addEntry(new HideKeyboardEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_hide);
        addEntry(new VoiceEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_voice);
        addEntry(new MenuEntryPresenter(), R.id.entry_image_button, R.drawable.ic_toolbar_menu);
    }

    private void addEntry(BaseFunHolder presenter, int iconId, int iconRes) {
        Context context = getContext();
        // The dot is a 6 dp square, pinned to the entry's top end corner.
        int dot = DimenUtils.dpToPx(context, 6f);
        FrameLayout entry = new FrameLayout(context);
        AppCompatImageView icon = new AppCompatImageView(context);
        icon.setId(iconId);
        icon.setImageResource(iconRes);
        entry.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View redDot = new View(context);
        redDot.setId(R.id.entry_red_dot);
        redDot.setBackgroundResource(R.drawable.ic_toolbar_dot);
        entry.addView(redDot, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
        EntryModel model = new EntryModel(false);
        // The model starts false, so each dot begins INVISIBLE and keeps its place.
        redDot.setVisibility(model.isRedDot() ? VISIBLE : INVISIBLE);
        // Zero width with weight 1 splits the row evenly among the nine entries.
        addView(entry, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The presenter is attached after the entry is in this view, so it gets the frame that
        // holds both the icon and the dot.
        presenter.attach(entry, model);
        presenters.add(presenter);
    }

    /** Where the search entry starts: the search panel's box starts there too. */
    public int getSearchIconLeftPadding() {
        // getLeft is in this view's coordinates and reads 0 until the first layout.
        return getChildAt(1).getLeft();
    }

    /** Lets each presenter go (event bus, listeners). */
    public void release() {
        for (BaseFunHolder presenter : presenters) {
            presenter.detach();
        }
        // Cleared so a second release detaches nothing twice.
        presenters.clear();
    }
}
