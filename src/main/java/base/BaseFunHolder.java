package base;

import android.view.View;

/**
 * A presenter bound to one view of the keyboard: attach gives it the view and its model, detach
 * takes them back.
 */
public abstract class BaseFunHolder {

    /** The view this presenter is attached to. */
    protected Object boundView;
    /** The bound view as a view. */
    protected View container;
    /** The keyboard view the bound view belongs to, and what it holds. */
    protected ViewFinder host;
    /** Finds the bound view's children. */
    protected ViewFinder holder;

    public BaseFunHolder attach(Object view, Object model) {
        boundView = view;
        container = view instanceof View ? (View) view : null;
        holder = new ViewFinder(container);
        host = holder;
        onLoad(model);
        bindModel(model);
        return this;
    }

    public void detach() {
        unbind();
        onRelease();
        boundView = null;
        container = null;
        holder = null;
        host = null;
    }

    protected void onLoad(Object params) {
    }

    protected void onRelease() {
    }

    protected void bindModel(Object model) {
    }

    protected void unbind() {
    }
}
