package ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the store list rows.
 */
public class BaseItemHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }
}
