/*
 * Builds the emoticon panel from the groups that EmoticonStore holds under its user keys.
 * fetchCategories reads them on the IO thread through WorkMan. On the UI thread it then fills a
 * title-to-emoticons map and reports one text category per group. fetchItems wraps each emoticon
 * of a category's group as a type-6 item whose tap posts its text on the event bus. A refresh
 * reruns the category fetch with the listener kept from the last one, and there is no recent page.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.EmoticonStore;
import event.IconEvent;

/**
 * The emoticon panel's data: the emoticon groups added in the app (EmoticonStore's saved ones),
 * one category each, newest first. A tapped emoticon is typed.
 */
public class EmoticonModel extends FunContentModel {

    /**
     * Kept after fetchCategories so refreshItems can reuse it; it is null after a cancel, which
     * makes a pending UI callback drop its result.
     */
    private OnFetchCategoriesFinishListener listener;
    private final Map<String, List<String>> emoticons = new HashMap<>();

    private final SyneZoModel.OnItemClickListener emoticonClickListener = new SyneZoModel.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, SyneZoModel item) {
            EventBus.getDefault().post(new IconEvent(48, item.dataItem.getString()));
        }

        @Override
        public boolean onItemLongClick(View itemView, int position, SyneZoModel item) {
            return false;
        }
    };

    /**
     * The saved groups are read on the IO thread; a group without a file (a built-in one) has none
     * of its own emoticons and is left out.
     */
    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        this.listener = listener;
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), input -> {
            List<EmoticonEntity> groups = new ArrayList<>();
            List<String> keys = EmoticonStore.getUserKeys();
            if (keys != null) {
                for (String key : keys) {
                    EmoticonEntity entity = EmoticonStore.getEntity(key);
                    // Entities that are missing or hold no emoticons are skipped, and a null or
                    // empty key list gives no categories at all.
                    if (entity != null && entity.arr != null && !entity.arr.isEmpty()) {
                        groups.add(entity);
                    }
                }
            }
            return groups;
        }).submit(WorkMode.UI(), groups -> {
            if (this.listener == null) return;
            List<FunCategoryModel> categories = new ArrayList<>();
            // Cleared before refilling, so groups removed from the store since the last fetch no
            // longer resolve. Because the title is both the category key and the map key, two
            // groups with one title give two tabs that both show the later group's emoticons.
            emoticons.clear();
            for (EmoticonEntity group : groups) {
                emoticons.put(group.title, group.arr);
                // Key and title are both the group's title, in a three-column grid; the
                // four-argument constructor sets index and id to 0.
                categories.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, group.title, group.title, 3));
            }
            this.listener.onFetchCategoryFinish(categories);
        });
    }

    @Override
    public void fetchItems(FunCategoryModel category, OnItemFetchedListener listener) {
        List<SyneZoModel> items = new ArrayList<>();
        List<String> texts = emoticons.get(category.getKey());
        if (texts != null) {
            for (String text : texts) {
                // Each emoticon gets its own DataItem holding just the string; getInt returns -1,
                // as the text is all the item carries.
                SyneZoModel item = new SyneZoModel(category, new SyneZoModel.DataItem() {
                    @Override
                    public int getInt() {
                        return -1;
                    }

                    @Override
                    public String getString() {
                        return text;
                    }
                }, 6);
                item.setOnItemClickListener(emoticonClickListener);
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            listener.onResultEmpty();
        } else {
            listener.onFetchFinish(items);
        }
    }

    /**
     * As the phrases do, a refresh reads the saved groups again, so one added since shows.
     */
    @Override
    public boolean refreshItems(FunCategoryModel category, OnItemFetchedListener listener) {
        // The category and the passed listener are ignored: the new categories go to the stored
        // listener. After a cancel nothing is fetched, though true is still returned.
        if (this.listener != null) {
            fetchCategories(this.listener);
        }
        return true;
    }

    @Override
    public void cancelFetchCategories() {
        listener = null;
    }

    @Override
    public void cancelFetchItems() {
    }

    @Override
    public void fetchRecentData(FunCategoryModel category, OnItemFetchedListener listener) {
        // Always empty, in line with isSupportRecentPage returning false.
        listener.onResultEmpty();
    }

    /** No recent page: the first category is the newest group. */
    @Override
    public boolean isSupportRecentPage() {
        return false;
    }
}
