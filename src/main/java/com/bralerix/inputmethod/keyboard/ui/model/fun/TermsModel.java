/*
 * Supplies categories and items of text phrases for a keyboard panel. fetchCategories clears the
 * resource map and loads category keys on an IO worker. addResData then appends two
 * resource-backed categories, puts a "recent" category first, and reports them on the UI thread.
 * fetchItems builds items from a string-array resource for keys in mKeyResMap, from TermsManager
 * for other keys, and from saved preferences for "recent". Because mKeyResMap is filled only by
 * addResData, resource-backed items are found only after a category fetch has finished. Tapping an
 * item posts its text on the EventBus, logs a click and saves the text at the front of the recent
 * list.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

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
import com.bralerix.terms.model.Terms;
import com.bralerix.terms.model.TermsResources;

import app.icon.KeyboardSettings;
import app.manager.Analytics;
import app.terms2.TermsManager;
import config.store.PrefUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;

public class TermsModel extends FunContentModel {

    /**
     * Upper bound on saved recent phrases; each addition trims at most one entry past this.
     */
    private static final int RECENT_MAX_COUNT = 20;

    /**
     * Newest first; reloaded from preferences each time the recent category is fetched.
     */
    private ArrayDeque<String> mRecentList = new ArrayDeque<>();

    /**
     * Maps an upper-cased category title to its string-array resource id; emptied on every
     * fetchCategories and refilled asynchronously by addResData.
     */
    private Map<String, Integer> mKeyResMap = new HashMap<>();

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        // The listener is kept for the async callbacks and refreshItems; while it is null, pending
        // key results are dropped.
        this.listener = listener;
        mKeyResMap.clear();
        addKeys();
    }

    @Override
    public void fetchItems(FunCategoryModel category, OnItemFetchedListener listener) {
        String categoryKey = category.getKey();
        // This check runs before the map lookup, so the array mapped to "recent" is never read
        // here.
        if ("recent".equals(categoryKey)) {
            fetchRecentData(category, listener);
            return;
        }

        List<SyneZoModel> data = new ArrayList<>();
        if (mKeyResMap.containsKey(categoryKey)) {
            // Each string in the array becomes one item, built with type 6 and the shared click
            // listener.
            int resId = mKeyResMap.get(categoryKey);
            String[] termsArray = AppContextHolder.get().getContext().getResources().getStringArray(resId);
            for (String terms : termsArray) {
                SyneZoModel item = new SyneZoModel(category, new SyneZoModel.DataItem() {
                    @Override
                    public int getInt() {
                        return -1;
                    }

                    @Override
                    public String getString() {
                        return terms;
                    }
                }, 6);
                item.setOnItemClickListener(mTermsClickListener);
                data.add(item);
            }
        } else {
            // Keys not in the map are loaded from TermsManager; a null result delivers an empty
            // list.
            TermsResources resources = TermsManager.loadResources(categoryKey);
            if (resources != null) {
                for (Terms terms : resources.getContent()) {
                    SyneZoModel item = new SyneZoModel(category, new SyneZoModel.DataItem() {
                        @Override
                        public int getInt() {
                            return -1;
                        }

                        @Override
                        public String getString() {
                            return terms.getContent();
                        }
                    }, 6);
                    item.setOnItemClickListener(mTermsClickListener);
                    data.add(item);
                }
            }
        }
        // Both non-recent branches report synchronously on the caller's thread.
        listener.onFetchFinish(data);
    }

    @Override
    public boolean refreshItems(FunCategoryModel category, final OnItemFetchedListener listener) {
        if (this.listener != null) {
            fetchCategories(this.listener);
        }
        return true;
    }

    @Override
    public void cancelFetchCategories() {
    }

    @Override
    public void cancelFetchItems() {
        listener = null;
    }

    @Override
    public void fetchRecentData(FunCategoryModel category, final OnItemFetchedListener listener) {
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), c -> {
                    List<String> terms = PrefUtils.loadList(String.class, RECENT_TERMS_KEY);
                    List<SyneZoModel> data = new ArrayList<>();
                    if (terms != null) {
                        for (String t : terms) {
                            SyneZoModel model = new SyneZoModel(category, new SyneZoModel.DataItem() {
                                @Override
                                public int getInt() {
                                    return -1;
                                }

                                @Override
                                public String getString() {
                                    return t;
                                }
                            }, 6);
                            model.setOnItemClickListener(mTermsClickListener);
                            data.add(model);
                        }
                    }
                    return new Pair<>(terms, data);
                })
                .submit(WorkMode.UI(), result -> {
                    // Replacing the in-memory deque with the saved list means later clicks build
                    // on the stored order.
                    if (result.first != null) {
                        mRecentList.clear();
                        mRecentList.addAll(result.first);
                    }
                    // A missing saved list reports onFetchError and then, since no items were
                    // built, also onResultEmpty.
                    if (result.first == null) {
                        listener.onFetchError();
                    }
                    if (result.second.size() == 0) {
                        listener.onResultEmpty();
                    } else {
                        listener.onFetchFinish(result.second);
                    }
                });
    }

    private FunContentModel.OnFetchCategoriesFinishListener listener;

    private SyneZoModel.OnItemClickListener mTermsClickListener = new SyneZoModel.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, SyneZoModel item) {
            // The tapped phrase itself is the payload of the posted event.
            EventBus.getDefault().post(new IconEvent(48, item.dataItem.getString()));
            reportClick();
            addRecentTerms(item.dataItem.getString());
        }

        @Override
        public boolean onItemLongClick(View itemView, int position, SyneZoModel item) {
            return false;
        }
    };

    /**
     * Loads category keys on an IO worker, then builds categories on the UI thread and passes them
     * to addResData, which completes the fetch.
     */
    private void addKeys() {
        final Context context = AppContextHolder.get().getContext();
        final Resources resources = context.getResources();
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), c -> {
                    return TermsManager.getKeys(false);
                })
                .submit(WorkMode.UI(), result -> {
                    if (listener != null) {
                        // A null key list is treated as empty, so the resource categories are
                        // still added.
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        List<FunCategoryModel> categoryList = new ArrayList<>();
                        for (String key : result) {
                            if (!TextUtils.isEmpty(key)) {
                                // Keys are upper-cased so they match the upper-cased resource
                                // titles used as map keys.
                                key = key.toUpperCase();
                            }
                            // Keys equal to the trendy or new titles are skipped here; addResData
                            // adds the trendy category back from resources.
                            if (isResData(key, resources, categoryList)) {
                                continue;
                            }
                            categoryList.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, key, key, getColumnCount()));
                        }
                        addResData(result, resources, categoryList);
                    }
                });
    }

    private static final String RECENT_TERMS_KEY = "terms_recent_keys";

    private void addRecentTerms(String terms) {
        if (mRecentList == null) {
            mRecentList = new ArrayDeque<>();
        }
        // Removing before addFirst moves an existing phrase to the front without a duplicate, e.g.
        // [b, a] plus a gives [a, b].
        mRecentList.remove(terms);
        mRecentList.addFirst(terms);

        try {
            // One addition can exceed the cap by at most one, so a single removal brings 21 back
            // to 20.
            if (mRecentList.size() > RECENT_MAX_COUNT) {
                mRecentList.removeLast();
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            // Saving in finally stores the list even when the trim throws.
            List<String> tempRecentTermsList = new ArrayList<>(mRecentList.size());
            tempRecentTermsList.addAll(mRecentList);
            PrefUtils.saveList(tempRecentTermsList, String.class, RECENT_TERMS_KEY);
        }
    }

    private boolean isResData(String key, Resources resources, List<FunCategoryModel> categoryList) {
        // Compared in upper case because keys were upper-cased in addKeys.
        boolean result = key.equals(resources.getString(R.string.terms_trendy3).toUpperCase());
        result = result || key.equals(resources.getString(R.string.text_art_new).toUpperCase());
        return result;
    }

    /**
     * Finishes the category list: trendy and love go to the end, and recent is inserted at index
     * 0, e.g. keys [A, B] give [RECENT, A, B, TRENDY, LOVE].
     */
    private void addResData(ArrayList<String> result, Resources resources, List<FunCategoryModel> categoryList) {
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), c -> {
                    return TermsManager.getKeys(true);
                })
                .submit(WorkMode.UI(), keyListFromRes -> {
                    if (listener != null) {
                        String termsTrendy = resources.getString(R.string.terms_trendy3).toUpperCase();
                        categoryList.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT,
                                0, termsTrendy, termsTrendy, getColumnCount(), FunCategoryModel.ItemLayoutManager.STAGGERED_GRID));
                        mKeyResMap.put(termsTrendy, R.array.terms_trendy3);

                        String termsLove = resources.getString(R.string.terms_love).toUpperCase();
                        categoryList.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT,
                                0, termsLove, termsLove, getColumnCount(), FunCategoryModel.ItemLayoutManager.STAGGERED_GRID));
                        mKeyResMap.put(termsLove, R.array.terms_love);

                        String title = resources.getString(R.string.gif_recent).toUpperCase();
                        // Registered with the raw key "recent", the same key fetchItems checks
                        // first.
                        mKeyResMap.put("recent", R.array.emoticon_recent);
                        categoryList.add(0, new FunCategoryModel(FunCategoryModel.PresentType.TEXT,
                                "recent", title, getColumnCount()));
                        listener.onFetchCategoryFinish(categoryList);
                    }
                });
    }

    /**
     * True only when the list is non-null, non-empty and contains the key.
     */
    private boolean resKeysContains(ArrayList<String> resKeysFromApi, String key) {
        if (resKeysFromApi != null && !resKeysFromApi.isEmpty()) {
            return resKeysFromApi.contains(key);
        }
        return false;
    }

    /**
     * Two columns when the two-column keyboard setting is on, otherwise one.
     */
    private int getColumnCount() {
        if (KeyboardSettings.isTwoColumn()) {
            return 2;
        }
        return 1;
    }

    private void reportClick() {
        Analytics.getInstance().logEvent("keyboard_terms_click", 2);
    }
}
