/*
 * Recycler adapter that renders each String item with GalriLiaBinder.
 */
package galrilia

import com.chad.library.adapter.base.BaseBinderAdapter

internal class GalriLiaAdapter : BaseBinderAdapter() {

    init {
        addItemBinder(String::class.java, GalriLiaBinder())
    }
}
