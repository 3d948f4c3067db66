/*
 * Shows the chosen string of a list in a text view and lets the user pick another from a popup
 * list. Each tap builds a new ListPopupWindow, anchored under the view, over the stored items.
 * Choosing a row sets the text, closes the popup and then tells the listener.
 */
package com.bralerix.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import spinner.SpinnerItemSelectedListener;

/**
 * Shows the picked item; a tap opens the list below it. The first item is picked at the start.
 */
public class NiceSpinner extends AppCompatTextView {

    /**
     * Kept as its own copy, which each popup's adapter reads.
     */
    private final List<String> items = new ArrayList<>();
    private SpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // An empty list clears the text.
        setText(items.isEmpty() ? null : items.get(0));
    }

    public void setOnSpinnerItemSelectedListener(SpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showList() {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(items.get(position));
            popup.dismiss();
            if (listener != null) {
                // The position indexes items, e.g. the third row gives 2.
                listener.onItemSelected(this, view, position, id);
            }
        });
        popup.show();
    }
}
