/*
 * Shows lighting styles and a loading row in a RecyclerView, and tracks a selected row and a
 * preview row. selectedPosition is set from the current theme by refreshSelection, or by callers
 * through setSelectedPosition and clearSelection, and it is drawn at bind time. A click on an
 * unselected style row must pass a one-second debounce shared by all rows. It then logs an
 * analytics event and calls the weakly held listener with a paywall flag. The preview position is
 * only stored here; getPreviewStyle and isPreviewLocked read it back.
 */
package app.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightLoadingItem
import com.raltanor.model.LightStyleItem
import com.raltanor.model.LightingStyle
import com.raltanor.model.StyleItem
import app.ui.viewholder.LightingStyleViewHolder
import app.ui.viewholder.LoadingViewHolder
import keyboard.theme.ThemeManager
import java.lang.ref.WeakReference
import app.manager.Analytics
import app.manager.PreferenceHelper
import listeners.StyleClickListener
import event.EventParams

class LightingStyleAdapter(
    listener: StyleClickListener,
    mDataList: List<StyleItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: List<StyleItem> = mDataList
    /**
     * Held weakly, so the adapter does not keep the listener alive; once the listener is
     * collected, clicks do nothing.
     */
    private val listenerRef = WeakReference(listener)
    /**
     * -1 means no row is selected.
     */
    private var selectedPosition = -1
    private var previewPosition : Int = -1

    /**
     * 刷新选中状态
     */
    fun refreshSelection() {
        // Selects the first LightStyleItem whose LED matches the theme's by type. With no theme,
        // no LED or no match, the old selection stays, but every row is still redrawn.
        val currentTheme = ThemeManager.getInstance().getCurrentTheme()
        if (currentTheme != null) {
            val currentLighting = currentTheme.led
            if (currentLighting != null) {
                val newSelectedIndex =
                    items.indexOfFirst { item -> item is LightStyleItem && currentLighting.let { item.style.styleLed.isSameType(it) } }
                if (newSelectedIndex >= 0) {
                    selectedPosition = newSelectedIndex
                }
            }
        }
        notifyDataSetChanged() // 强制刷新所有 Item 的 UI
    }

    fun getPreviewStyle() : LightingStyle? {
        // Returns null when no preview is set, when the position is out of range, or when the row
        // is a loading item.
        if (previewPosition in items.indices) {
            val item = items[previewPosition]
            if(item is LightStyleItem)
                return item.style
            else{
                return null
            }
        }else{
            return null
        }
    }

    fun setPreviewPosition(position: Int) {
        this.previewPosition = position
    }

    /**
     * 设置选中项
     */
    fun setSelectedPosition(position: Int) {
        // With no earlier selection only the new row is redrawn. Moving the selection redraws both
        // rows, and choosing the same row again does nothing.
        if (position in 0..itemCount) {
            val previous = selectedPosition
            if (previous < 0) {
                selectedPosition = position
                notifyItemChanged(position)
            }
            else if (previous != position) {
                selectedPosition = position
                notifyItemChanged(previous)
                notifyItemChanged(position)
            }
        }
    }

    fun clearSelection() {
        if (selectedPosition >= 0) {
            val previous = selectedPosition
            selectedPosition = -1
            notifyItemChanged(previous)
        }
    }

    fun refreshItem(position: Int) {
        if (position in 0..itemCount) {
            notifyItemChanged(position)
        }
    }

    /**
     * One timestamp serves all rows: after an accepted click, a click on any row within 1000 ms is
     * ignored.
     */
    private var lastClickTime: Long = 0
    private val clickIntervalMs: Long = 1000

    /**
     * The layout id doubles as the view type, and StyleItem subclasses other than the loading item
     * get the style cell.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is LightStyleItem -> R.layout.item_lighting_style
            is LightLoadingItem -> R.layout.bottom_progress_bar
            else -> R.layout.item_lighting_style
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_lighting_style -> {
                val inflater = LayoutInflater.from(parent.context)
                    LightingStyleViewHolder.create(inflater, parent).also {
                        // a grid cell takes its preview's height, not the whole list's
                        it.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
            }
            R.layout.bottom_progress_bar -> {
                 LoadingViewHolder.create(parent)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                LightingStyleViewHolder.create(inflater, parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is LightStyleItem -> {
                if (holder is LightingStyleViewHolder) {
                    val style = item.style
                    holder.bind(style, selectedPosition == position)
                    holder.itemView.setOnClickListener {
                        // position is the value captured at bind time, while selectedPosition is
                        // read when the click happens, so clicking the selected row does nothing.
                        if (position != this.selectedPosition) {
                            val currentTime = System.currentTimeMillis()
                            if (currentTime - lastClickTime < clickIntervalMs) {
                                return@setOnClickListener
                            }
                            lastClickTime = currentTime
                            val eventParams = EventParams.EventParamsBuilder()
                            eventParams.put("name", style.name.toString())
                            Analytics.getInstance().logEventFiltered(
                                "theme_style_click",
                                eventParams.build(),
                                2
                            )

                            // True only for a named VIP style whose "style" preference is still
                            // false; for example, a VIP style named A with no stored flag gives
                            // true.
                            val shouldShowPaywall =
                                style.isVip && !style.name.isNullOrEmpty() &&
                                        !PreferenceHelper.getBoolean("style", style.name!!)


                            listenerRef.get()?.onStyleSelected(style, position, shouldShowPaywall)
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断指定 position 项是否被 preview 锁定（即尚未解锁）
     */
    fun isPreviewLocked(position: Int): Boolean {
        // With no preview set this returns false for every position. Otherwise it checks the row
        // at position, not the preview row, and a loading row is never locked.
        if (previewPosition < 0 || previewPosition >= items.size) return false

        val item = items[position]
        return if (item is LightStyleItem) {
            val styleName = item.style.name
            item.style.isVip &&
                    !styleName.isNullOrEmpty() &&
                    !PreferenceHelper.getBoolean("style", styleName)
        } else {
            false
        }
    }


    override fun getItemCount(): Int = items.size



}
