package base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A view, or none, and the lookups of its children.
 */
public class ViewFinder {

    public final View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    /** The child with this id; a finder of no view when there is none. */
    public ViewFinder findView(int id) {
        return new ViewFinder(view != null ? view.findViewById(id) : null);
    }

    public View getKeyboardView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public void addView(View child, int index) {
        ((ViewGroup) view).addView(child, index);
    }

    public ImageView getImageView() {
        return view instanceof ImageView ? (ImageView) view : null;
    }
}
