/*
 * Adapts BaseFunHolder for toolbar entries: bindModel casts the model to EntryModel for bind, and
 * unbind does nothing by default.
 */
package app.toolbar.entry;

import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import base.BaseFunHolder;

public abstract class EntryPresenter extends BaseFunHolder {

    @Override
    protected void bindModel(Object showModel) {
        bind((EntryModel) showModel);
    }

    public abstract void bind(EntryModel entryModel);

    @Override
    protected void unbind() {
    }
}
