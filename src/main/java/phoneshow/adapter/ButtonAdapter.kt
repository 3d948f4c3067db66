/*
 * List adapter with load-more support that hands every Button item to ButtonDelegate for its view
 * creation and binding.
 */
package phoneshow.adapter

import com.bralerix.phoneshow.model.Button

import com.chad.library.adapter.base.module.LoadMoreModule

import com.chad.library.adapter.base.BaseBinderAdapter

class ButtonAdapter : BaseBinderAdapter(), LoadMoreModule {

    init {
        addItemBinder(Button::class.java, ButtonDelegate())
    }
}
