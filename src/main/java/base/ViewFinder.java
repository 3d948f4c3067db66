package base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

    public View getView() {
        return view;
    }

    public TextView getTextView() {
        return view instanceof TextView ? (TextView) view : null;
    }

    public ImageButton getImageButton() {
        return view instanceof ImageButton ? (ImageButton) view : null;
    }

    /** Does nothing when there is no view. */
    public void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
