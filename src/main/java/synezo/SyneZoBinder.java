package synezo;

import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

import base.BaseFunHolder;

public abstract class SyneZoBinder extends BaseFunHolder {
    @Override
    protected void bindModel(Object model) {
        // Anything that is not a SyneZoModel, null included, is skipped without binding.
        if (!(model instanceof SyneZoModel)) {
            return;
        }
        bindModel((SyneZoModel) model);
    }

    @Override
    protected void unbind() {

    }

    protected abstract void bindModel(SyneZoModel status);
}
