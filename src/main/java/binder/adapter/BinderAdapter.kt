/*
 * Base for a per-type item binder that creates and fills view holders. It keeps the context and
 * draggable module handed to it through setters, and collects view ids registered for child click
 * and long-click handling. Its overridable hooks do nothing, or return false, unless a subclass
 * overrides them.
 */
package binder.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.DraggableModule

abstract class BinderAdapter<T, VH : BaseViewHolder> {

    private var draggableModule: DraggableModule? = null

    private var attachedContext: Context? = null

    /**
     * Reading this before setContext has supplied a non-null value throws IllegalStateException
     * with the message below; calling setContext(null) returns it to that state.
     */
    val context: Context
        get() = checkNotNull(attachedContext) {
            """This $this has not been attached to BaseBinderAdapter yet.
                    You should not call the method before onCreateViewHolder()."""
        }

    /**
     * The list is created only on first access; NONE skips synchronization, so it must be touched
     * from a single thread.
     */
    private val clickIds: Lazy<ArrayList<Int>> = lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf()
    }

    private fun clickIdList() = clickIds.value

    private val longClickIds: Lazy<ArrayList<Int>> = lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf()
    }

    private fun longClickIdList() = longClickIds.value

    open fun convertPayloads(holder: VH, item: T, payloads: List<Any>) {
    }

    open fun onItemClick(holder: VH, view: View, item: T, position: Int) {}

    open fun onItemLongClick(holder: VH, view: View, item: T, position: Int): Boolean {
        return false
    }

    open fun onItemChildClick(holder: VH, view: View, item: T, position: Int) {}

    open fun onItemChildLongClick(holder: VH, view: View, item: T, position: Int): Boolean {
        return false
    }

    /**
     * Returns the live backing list, not a copy, so ids the caller adds here are what later reads
     * see.
     */
    fun getClickIds(): ArrayList<Int> {
        return clickIdList()
    }

    fun getLongClickIds(): ArrayList<Int> {
        return longClickIdList()
    }

    open fun onViewAttachedToWindow(holder: VH) {}

    open fun onViewDetachedFromWindow(holder: VH) {}

    open fun onFailedToRecycleView(holder: VH) = false

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * convert item data in this method
     */
    abstract fun convert(holder: VH, item: T)

    fun setDraggableModule(draggableModule: DraggableModule?) {
        this.draggableModule = draggableModule
    }

    fun setContext(context: Context?) {
        this.attachedContext = context
    }
}
