/*
 * Builds the text-art panel's category tabs and fills each tab with clickable text items.
 * fetchCategories loads cached keys on an IO thread and turns them into uppercase categories on
 * the UI thread. addResData then runs a second IO/UI hop that appends the NEW and FUN resource
 * groups, puts recent at the front and hands the list to the listener. mKeyResMap, filled during
 * that hop, lets fetchItems tell resource-backed tabs from cache-backed ones, so fetchItems relies
 * on categories having been fetched first. Clicking an item posts its text on the EventBus, logs
 * analytics and moves the text to the head of a persisted recent list capped at 20.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import app.icon.KeyboardSettings;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import event.IconEvent;

import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppContextHolder;
import com.bralerix.talletor.model.TalleTor;
import com.bralerix.talletor.model.TalleTorResources;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import app.manager.Analytics;

import config.store.PrefUtils;

import talletor.TalleTorCache;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies the text art categories and items for the fun panel. Categories come from TalleTorCache
 * keys plus two groups backed by string-array resources, with a recent group always placed first.
 */
public class TalleTorModel extends FunContentModel {
    /**
     * Receiver of category results; set by fetchCategories and cleared by cancelFetchItems, and
     * both async category callbacks return early once it is null, so late results are dropped.
     */
    private OnFetchCategoriesFinishListener listener;
    /**
     * In-memory recent texts, newest first; guarded by this object's monitor because both clicks
     * and the IO load in fetchRecentData modify it.
     */
    private ArrayDeque<String> mRecentList = new ArrayDeque<>();
    /**
     * Maps an uppercase category key, and "recent", to the string-array resource holding its
     * items; cleared at the start of each category fetch and filled in addResData.
     */
    private Map<String, Integer> mKeyResMap = new HashMap<>();
    private static final int RECENT_MAX_COUNT = 20;

    private SyneZoModel.OnItemClickListener mTalleTorClickListener = new SyneZoModel.OnItemClickListener() {
        // Every item built by fetchItems and fetchRecentData shares this listener, so clicking a
        // recent item also moves it back to the head of the recent list.
        @Override
        public void onItemClick(View view, int position, SyneZoModel syneZoModel) {
            EventBus.getDefault().post(new IconEvent(48, syneZoModel.dataItem.getString()));
            reportClick();
            addRecentTalleTor(syneZoModel.dataItem.getString());
        }

        @Override
        public boolean onItemLongClick(View view, int position, SyneZoModel syneZoModel) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    };

    private void addKeys() {
        Context context = AppContextHolder.getInstance().getContext();
        final Resources resources = context.getResources();
        // Keys come from the cache on an IO thread; the category list is built on the UI thread,
        // and addResData continues the chain before the listener hears anything.
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), input -> TalleTorCache.getKeys(false))
                .submit(WorkMode.UI(), input -> {
                    // A cancelled fetch stops here, so nothing is delivered.
                    if (null == listener) return;
                    // A null key list is treated as empty, leaving only the resource groups and
                    // recent.
                    if (input == null) {
                        input = new ArrayList<>();
                    }

                    List<FunCategoryModel> funCategoryModels = new ArrayList<>();
                    for (String key : input) {
                        // Keys are uppercased so they match the uppercase resource group labels
                        // compared in isResData and stored in mKeyResMap.
                        if (!TextUtils.isEmpty(key)) {
                            key = key.toUpperCase();
                        }
                        // Cached keys equal to the NEW or FUN labels are skipped because
                        // addResData adds those groups itself; without this they would appear
                        // twice.
                        if (isResData(key, resources, funCategoryModels)) {
                            continue;
                        }
                        funCategoryModels.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, 0, key, key,
                                getColumnCount(), FunCategoryModel.ItemLayoutManager.STAGGERED_GRID));
                    }

                    //添加res组
                    addResData(input, resources, funCategoryModels);
                });
    }

    /**
     * Example: with 20 entries, a new text goes to the front and the oldest is dropped; re-adding
     * an existing text only moves it to the front, since remove runs first and the size stays 20.
     */
    private synchronized void addRecentTalleTor(String text) {
        if (mRecentList == null) {
            mRecentList = new ArrayDeque<>();
        }
        mRecentList.remove(text);
        mRecentList.addFirst(text);
        try {
            if (mRecentList.size() > RECENT_MAX_COUNT) {
                mRecentList.removeLast();
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            List<String> recentList = new ArrayList<>(mRecentList.size());
            recentList.addAll(mRecentList);
            // Persisting in finally saves the list even if trimming throws, under the same key
            // fetchRecentData reads.
            PrefUtils.saveList(recentList, String.class, "text_art_recent_keys");
        }
    }

    private int getColumnCount() {
        // Tablets use a fixed 4 columns; other layouts read the count from resources.
        if (KeyboardSettings.isTabletLayout()) {
            return 4;
        } else {
            return AppContextHolder.getInstance().getContext().getResources()
                    .getInteger(R.integer.fun_emoticon_column_count);
        }
    }

    private boolean isResData(String key, Resources resources, List<FunCategoryModel> funCategoryModels) {
        // Compares against the uppercased localized labels, matching how addKeys and addResData
        // uppercase their keys.
        boolean isNew = key.equals(resources.getString(R.string.text_art_new).toUpperCase());
        isNew |= key.equals(resources.getString(R.string.text_art_fun).toUpperCase());
        return isNew;
    }

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        this.listener = listener;
        // Clearing first drops resource mappings from an earlier fetch; addResData rebuilds them.
        mKeyResMap.clear();
        addKeys();
    }

    @Override
    public void cancelFetchCategories() {
    }

    /**
     * Recent loads asynchronously. Resource groups are read from string arrays, and other keys are
     * parsed from TalleTorCache on the caller's thread. Non-recent keys always end in
     * onFetchFinish, possibly with an empty list.
     */
    @Override
    public void fetchItems(FunCategoryModel categoryModel, final OnItemFetchedListener listener) {
        final String key = categoryModel.getKey();
        //第一组显示recent数据
        if ("recent".equals(key)) {
            fetchRecentData(categoryModel, listener);
            return;
        }
        final List<SyneZoModel> items = new ArrayList<>();

        // mKeyResMap is only filled once a category fetch completes; before that every non-recent
        // key falls through to the cache branch.
        if (mKeyResMap.containsKey(key)) {
            int resId = mKeyResMap.get(key);
            String[] values = AppContextHolder.getInstance().getContext().getResources().getStringArray(resId);
            for (final String value : values) {
                SyneZoModel item = new SyneZoModel(categoryModel, new SyneZoModel.DataItem() {
                    @Override
                    public int getInt() {
                        return -1;
                    }

                    @Override
                    public String getString() {
                        return value;
                    }
                }, 5);

                item.setOnItemClickListener(mTalleTorClickListener);
                items.add(item);
            }


        } else {
            // A null parse result yields an empty item list rather than an error.
            TalleTorResources res = TalleTorCache.parseResources(key);
            if (res != null) {
                for (final TalleTor talleTor : res.getContent()) {
                    SyneZoModel item = new SyneZoModel(categoryModel, new SyneZoModel.DataItem() {
                        @Override
                        public int getInt() {
                            return -1;
                        }

                        @Override
                        public String getString() {
                            return talleTor.getContent();
                        }
                    }, 5);

                    item.setOnItemClickListener(mTalleTorClickListener);
                    items.add(item);
                }
            }
        }
        listener.onFetchFinish(items);
    }

    @Override
    public void fetchRecentData(final FunCategoryModel categoryModel, final OnItemFetchedListener listener) {
        // The stored list is read and wrapped into items on an IO thread, and the outcome is
        // delivered on the UI thread.
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), input -> {
            List<String> list = PrefUtils.loadList(String.class, "text_art_recent_keys");

            final List<SyneZoModel> items = new ArrayList<>();
            if (list != null) {
                for (final String value : list) {
                    SyneZoModel item = new SyneZoModel(categoryModel, new SyneZoModel.DataItem() {
                        @Override
                        public int getInt() {
                            return -1;
                        }

                        @Override
                        public String getString() {
                            return value;
                        }
                    }, 5);
                    item.setOnItemClickListener(mTalleTorClickListener);
                    items.add(item);
                }
                // Replaces the in-memory deque with the stored order under the same lock
                // addRecentTalleTor uses, so later clicks build on what was saved.
                synchronized (TalleTorModel.this) {
                    mRecentList.clear();
                    mRecentList.addAll(list);
                }
            }
            return new Pair<>(list, items);
        }).submit(WorkMode.UI(), input -> {
            // A null stored list triggers onFetchError and, because no items were built, also
            // onResultEmpty.
            if (input.first == null) {
                listener.onFetchError();
            }
            if (input.second.size() == 0) {
                listener.onResultEmpty();
            } else {
                listener.onFetchFinish(input.second);
            }
        });
    }

    private boolean resKeysContains(ArrayList<String> keys, String key) {
        if (keys == null || keys.isEmpty()) return false;
        return keys.contains(key);
    }

    private void reportClick() {
        Analytics.getInstance().logEvent("keyboard_talletor_click", 2);
    }

    @Override
    public boolean refreshItems(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        // Re-runs the category fetch with the listener from the last fetchCategories, ignoring the
        // arguments; after cancelFetchItems nothing is fetched, yet true is still returned.
        if (this.listener != null) {
            fetchCategories(this.listener);
        }
        return true;
    }

    private void addResData(ArrayList<String> inputCaches, Resources resources, List<FunCategoryModel> funCategoryModels) {
        // One more IO then UI hop runs here, so the resource groups are appended after the cache
        // categories built in addKeys.
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), input -> TalleTorCache.getKeys(true))
                .submit(WorkMode.UI(), input -> {
                    if (null == listener) return;
                    String key;
                    key = resources.getString(R.string.text_art_new).toUpperCase();
                    funCategoryModels.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, 0, key, key,
                            getColumnCount(), FunCategoryModel.ItemLayoutManager.STAGGERED_GRID));
                    // Recording the array for this label lets fetchItems read the group from
                    // resources instead of the cache.
                    mKeyResMap.put(key, R.array.text_art_new4);

                    key = resources.getString(R.string.text_art_fun).toUpperCase();
                    funCategoryModels.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, 0, key, key,
                            getColumnCount(), FunCategoryModel.ItemLayoutManager.STAGGERED_GRID));
                    mKeyResMap.put(key, R.array.text_art_fun4);


                    key = resources.getString(R.string.gif_recent).toUpperCase();
                    // Recent uses the fixed key "recent" with a localized label and is inserted at
                    // index 0, so it is the first tab.
                    mKeyResMap.put("recent", R.array.emoticon_recent);
                    funCategoryModels.add(0, new FunCategoryModel(FunCategoryModel.PresentType.TEXT, 0, "recent", key,
                            getColumnCount(), FunCategoryModel.ItemLayoutManager.STAGGERED_GRID));
                    listener.onFetchCategoryFinish(funCategoryModels);
                });
    }

    @Override
    public void cancelFetchItems() {
        // Clearing the listener makes pending category callbacks return without delivering.
        listener = null;
    }
}
