/*
 * Holds a menu entry's title and click action and builds a centred text view showing the title.
 * createView sets no click handler on that view; the action is only handed out through
 * getClickListener. onBind and onDismiss do nothing here and can be overridden.
 */
package menuitem;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * One entry of the keyboard's menu: a title and what a click on it does.
 */
public class MenuItem2 {

    public interface OnItemClickListener {
        void onItemClick(MenuItem2 item);
    }

    private final String title;
    private final OnItemClickListener clickListener;

    public MenuItem2(String title, OnItemClickListener clickListener) {
        this.title = title;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    public View createView(LayoutInflater inflater) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        return view;
    }

    public void onBind() {
    }

    public void onDismiss() {
    }
}
