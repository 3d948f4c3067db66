package base;

import android.view.View;

/**
 * A presenter bound to one view of the keyboard: attach gives it the view and its model, detach
 * takes them back.
 */
public abstract class BaseFunHolder {

    /** The view this presenter is attached to. */
    protected Object boundView;
    /** Finds the bound view's children. */
    protected ViewFinder holder;

    public BaseFunHolder attach(Object view, Object model) {
        boundView = view;
        holder = new ViewFinder(view instanceof View ? (View) view : null);
        bindModel(model);
        return this;
    }

    public void detach() {
        unbind();
        boundView = null;
        holder = null;
    }

    protected abstract void bindModel(Object model);

    protected abstract void unbind();
}
