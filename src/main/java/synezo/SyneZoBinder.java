package synezo;

import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;

import funbase.BaseFunHolder;

public abstract class SyneZoBinder extends BaseFunHolder {
    @Override
    protected void bindData(Object obj) {
        // Anything that is not a SyneZoModel, null included, is skipped without binding.
        if (!(obj instanceof SyneZoModel)) {
            return;
        }
        bindModel((SyneZoModel) obj);
    }

    @Override
    protected void unbindData() {

    }

    protected abstract void bindModel(SyneZoModel status);
}
