/*
 * Serves the emoji panel from the shared emoji loader looked up in ServiceLocator. fetchCategories
 * registers this model as the loader's listener and asks it to reload, and onLoadFinish keeps the
 * loader's key map and passes its categories on. Items are then built synchronously, either from
 * that map or, for the category keyed "recent", from the loader's recent keys. Each key becomes a
 * type-0 SyneZoModel, and all of them share one click listener. Until a load finishes the map is
 * empty, so every category's page reports empty.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.icon.EmojiCategoryLoader;
import emojidata.EmojiDataItem;
import event.IconEvent;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The emoji panel's data: EmojiCategoryLoader's categories, recent first. A tapped emoji is typed
 * and becomes recent.
 */
public class EmojiModel extends FunContentModel implements EmojiCategoryLoader.LoadListener {

    /**
     * Set by fetchCategories and cleared by cancelFetchCategories; onLoadFinish checks it, so a
     * load that ends after a cancel still replaces the map but reports to no one.
     */
    private OnFetchCategoriesFinishListener listener;
    private Map<String, List<EmojiDataItem>> categoryMap = new HashMap<>();

    private final SyneZoModel.OnItemClickListener emojiClickListener = new SyneZoModel.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, SyneZoModel item) {
            EmojiDataItem key = (EmojiDataItem) item.dataItem;
            // The key's text goes out on the event bus first, and only then does the loader record
            // the key as recent, so the next recent page lists it.
            EventBus.getDefault().post(new IconEvent(48, EmojiCategoryLoader.getKeyText(key)));
            getLoader().addRecent(key);
        }

        @Override
        public boolean onItemLongClick(View itemView, int position, SyneZoModel item) {
            return false;
        }
    };

    private static EmojiCategoryLoader getLoader() {
        return (EmojiCategoryLoader) ServiceLocator.get(ServiceType.SERVICE_EMOJI);
    }

    /**
     * The loader answers on the main thread through onLoadFinish.
     */
    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        this.listener = listener;
        EmojiCategoryLoader loader = getLoader();
        loader.setListener(this);
        loader.reload(false);
    }

    @Override
    public void onLoadFinish(List<FunCategoryModel> categoryModels, Map<String, List<EmojiDataItem>> categoryMap) {
        // The map is replaced whole, not merged, so keys from an earlier load that the new one
        // lacks stop resolving.
        this.categoryMap = categoryMap;
        if (listener != null) {
            listener.onFetchCategoryFinish(categoryModels);
        }
    }

    @Override
    public void fetchItems(FunCategoryModel category, OnItemFetchedListener listener) {
        // The recent page reads the loader's recent keys rather than the map, so it reflects taps
        // made since the last load.
        if ("recent".equals(category.getKey())) {
            fetchRecentData(category, listener);
            return;
        }
        deliver(category, categoryMap.get(category.getKey()), listener);
    }

    @Override
    public boolean refreshItems(FunCategoryModel category, OnItemFetchedListener listener) {
        // Items are built inline from data already held, so a refresh is just a fetch.
        fetchItems(category, listener);
        return true;
    }

    @Override
    public void cancelFetchCategories() {
        listener = null;
    }

    /**
     * Nothing to cancel: fetchItems answers before it returns.
     */
    @Override
    public void cancelFetchItems() {
    }

    @Override
    public void fetchRecentData(FunCategoryModel category, OnItemFetchedListener listener) {
        deliver(category, getLoader().getRecentKeys(), listener);
    }

    /**
     * Keys without text, such as the loader's trailing spacer, are left out.
     */
    private void deliver(FunCategoryModel category, List<EmojiDataItem> keys, OnItemFetchedListener listener) {
        List<SyneZoModel> items = new ArrayList<>();
        if (keys != null) {
            for (EmojiDataItem key : keys) {
                if (TextUtils.isEmpty(EmojiCategoryLoader.getKeyText(key))) {
                    continue;
                }
                SyneZoModel item = new SyneZoModel(category, key, 0);
                item.setOnItemClickListener(emojiClickListener);
                items.add(item);
            }
        }
        // A null key list and a list holding only spacers both end here as empty.
        if (items.isEmpty()) {
            listener.onResultEmpty();
        } else {
            listener.onFetchFinish(items);
        }
    }
}
