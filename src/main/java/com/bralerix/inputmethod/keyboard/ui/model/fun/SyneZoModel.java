package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.view.View;

/**
 * One item of a fun panel page: its category, its data and how it reacts to a tap.
 */
public class SyneZoModel {

    public final FunCategoryModel category;
    public final DataItem dataItem;
    public final int type;
    private OnItemClickListener onItemClickListener;

    public SyneZoModel(FunCategoryModel category, DataItem dataItem, int type) {
        this.category = category;
        this.dataItem = dataItem;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * The item's text, or a string resource id when it has none.
     */
    public interface DataItem {
        int getInt();

        String getString();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, SyneZoModel item);

        boolean onItemLongClick(View itemView, int position, SyneZoModel item);
    }
}
