package phoneshow.adapter

import com.bralerix.phoneshow.model.Button

import binder.module.ExtraModule

import binder.base.BaseDelegateAdapter

class ButtonAdapter : BaseDelegateAdapter(), ExtraModule {

    init {
        // Button rows are bound by a single ButtonDelegate instance.
        addItemBinder(Button::class.java, ButtonDelegate())
    }
}
