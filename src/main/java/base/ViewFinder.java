package base;

import android.view.View;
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

    public ImageView getImageView() {
        return view instanceof ImageView ? (ImageView) view : null;
    }
}
