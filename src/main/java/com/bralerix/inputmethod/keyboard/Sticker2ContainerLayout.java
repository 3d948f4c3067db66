package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralerix.model.Sticker2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.util.AppExecutors;
import app.manager.StickerManager;
import config.store.DimenUtils;

/**
 * The fun board's sticker tab: the saved sticker groups as tabs over the chosen group's stickers
 * (StickerSearchView, which fetches a group saved without them by its key). A tapped sticker is
 * sent into the editor.
 */
public class Sticker2ContainerLayout extends LinearLayout implements StickerManager.StickerLoadListener {

    private final LinearLayout groupTabs;
    private final StickerSearchView stickers;
    private final List<Sticker2.StickerGroup> groups = new ArrayList<>();
    private StickerManager.LoadStickersTask loadTask;

    /** The intent that opened the board; the sent stickers are reported under the editor's package. */
    public Sticker2ContainerLayout(Context context, Intent intent) {
        super(context);
        setOrientation(VERTICAL);
        groupTabs = new LinearLayout(context);
        addView(groupTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 36f)));
        stickers = new StickerSearchView(context);
        stickers.attachAdapter();
        addView(stickers, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Reads the saved groups again. */
    public void refresh() {
        detach();
        loadTask = new StickerManager.LoadStickersTask(getContext(), this);
        loadTask.executeOnExecutor(AppExecutors.getBackgroundExecutor());
    }

    @Override
    public void onGroupsLoaded(StickerManager.LoadStickersTask task, List<Sticker2.StickerGroup> list) {
        groups.clear();
        groupTabs.removeAllViews();
        if (list != null) {
            for (Sticker2.StickerGroup group : list) {
                if (!StickerManager.hiddenGroupKeys.contains(group.key)) {
                    groups.add(group);
                }
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            ImageView tab = new ImageView(getContext());
            Glide.with(getContext()).load(groups.get(i).icon).into(tab);
            final int index = i;
            tab.setOnClickListener(v -> showGroup(index));
            groupTabs.addView(tab, new LayoutParams(groupTabs.getLayoutParams().height, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (groups.isEmpty()) {
            stickers.hideAll();
        } else {
            showGroup(0);
        }
    }

    private void showGroup(int index) {
        stickers.setSticker2Group(groups.get(index));
        for (int i = 0; i < groupTabs.getChildCount(); i++) {
            groupTabs.getChildAt(i).setSelected(i == index);
        }
    }

    /** Stops a pending read of the groups. */
    public void detach() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    /** Lets the shown stickers go. */
    public void release() {
        stickers.hideAll();
    }

    public void unbind() {
        stickers.detachAdapter();
    }
}
