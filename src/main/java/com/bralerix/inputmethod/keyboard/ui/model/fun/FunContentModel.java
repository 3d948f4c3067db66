package com.bralerix.inputmethod.keyboard.ui.model.fun;

import java.util.List;

/**
 * The data behind a fun panel: its categories (tabs) and the items of each.
 */
public abstract class FunContentModel {

    public abstract void fetchCategories(OnFetchCategoriesFinishListener listener);

    public abstract void fetchItems(FunCategoryModel category, OnItemFetchedListener listener);

    public abstract boolean refreshItems(FunCategoryModel category, OnItemFetchedListener listener);

    public abstract void cancelFetchCategories();

    public abstract void cancelFetchItems();

    public abstract void fetchRecentData(FunCategoryModel category, OnItemFetchedListener listener);

    /**
     * The first category holds the recently used items.
     */
    public boolean isSupportRecentPage() {
        return true;
    }

    /**
     * Tells the category tabs which panel they belong to; the tabs draw by the category's type.
     */
    public int getFunType() {
        return 0;
    }

    public interface OnFetchCategoriesFinishListener {
        void onFetchCategoryFinish(List<FunCategoryModel> items);

        void onFetchCategoryError();
    }

    public interface OnItemFetchedListener {
        void onFetchFinish(List<SyneZoModel> items);

        void onFetchError();

        void onResultEmpty();
    }
}
