/*
 * Shows the user's custom keyboard themes in a RecyclerView, with a fixed create-theme entry at
 * item 0 and every theme shifted down by one, so indexes pass through toDataPosition and
 * toItemPosition. In normal mode, tapping a theme opens its management screen unless TimeUtil
 * reports a blocked state. setSelectionMode switches to a mode where taps collect data indexes in
 * selectedPositions, which deleteSelected later removes. checkedPosition holds the index of the
 * theme ThemeManager reports as current; it is set only while binding, and the click handlers read
 * it so that theme can't be selected or reopened.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import app.manager.TimeUtil
import app.ui.click.SafeClickListener
import app.ui.viewholder.AddThemeHolder
import app.ui.viewholder.CustomizeManagementHolder
import com.bralerix.application.AppContextHolder
import com.bralerix.customize.CustomizeManagementKeyboardActivity
import com.bralerix.customize.CustomizeThemeActivity
import customtheme.CustomTheme
import event.EventParams
import keyboard.theme.ThemeManager

class CustomThemeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Only item 0 uses this type; see getItemViewType.
         */
        const val VIEW_TYPE_ADD_THEME = 0
        const val VIEW_TYPE_MANAGEMENT_THEME = 1
    }

    /**
     * 是否是编辑模式，编辑模式下点击视图是执行选中操作。
     */
    private var selectionMode = false

    /**
     * 当前启用的自定义键盘游标
     */
    private var checkedPosition = -1

    /**
     * 多选模式下选中的项的索引
     */
    private val selectedPositions: MutableSet<Int> = LinkedHashSet()

    /**
     * 自定义主题列表
     */
    private val customThemes: MutableList<CustomTheme> = ArrayList()

    /**
     * Switching mode either way drops any earlier selection and rebinds all rows, since every
     * holder gets selectionMode in its bind call.
     */
    fun setSelectionMode(mode: Boolean) {
        selectionMode = mode
        if (selectedPositions.isNotEmpty()) {
            selectedPositions.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * Adds or removes one data index, then redraws just that row at its shifted item index, e.g.
     * data 2 redraws item 3.
     */
    private fun toggleSelection(dataPosition: Int) {
        if (selectedPositions.contains(dataPosition)) {
            selectedPositions.remove(dataPosition)
        } else {
            selectedPositions.add(dataPosition)
        }
        notifyItemChanged(toItemPosition(dataPosition))
    }

    /**
     * 删除选择的所有项
     */
    fun deleteSelected() {
        //退出编辑模式
        selectionMode = false
        // With nothing selected, only the mode change needs redrawing; the list and
        // checkedPosition stay as they are.
        if (selectedPositions.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        // Removal shifts indexes, so the old current index is dropped; the next bind of the active
        // theme sets it again.
        checkedPosition = -1
        var dataPosition = 0
        val iterator = customThemes.iterator()
        val deleteList = ArrayList<CustomTheme>()
        // A running counter matches selectedPositions, which hold indexes from before any removal,
        // against original positions, and removing through the iterator keeps the loop valid; e.g.
        // [A,B,C,D] with {1,3} removes B and D, leaving [A,C].
        while (iterator.hasNext()) {
            val customTheme = iterator.next()
            if (selectedPositions.contains(dataPosition)) {
                iterator.remove()
                deleteList.add(customTheme)
            }
            dataPosition++
        }
        selectedPositions.clear()
        notifyDataSetChanged()
        // ThemeManager is told about each removed theme only after the adapter has dropped it and
        // asked for a redraw.
        for (customTheme in deleteList) {
            ThemeManager.getInstance().removeUserTheme(customTheme)
        }
    }

    fun setCustomThemes(customThemes: List<CustomTheme>) {
        this.customThemes.clear()
        // Cleared because indexes may change. The rebind below sets it again from the current theme.
        checkedPosition = -1
        // An empty input leaves the list empty, so only the create entry is shown.
        if (customThemes.isNotEmpty()) {
            this.customThemes.addAll(customThemes)
        }
        notifyDataSetChanged()
    }

    /**
     * 高亮显示传入名称的主题
     *
     * @param themeName 主题名称
     */
    fun highlightTheme(themeName: String?) {
        if (null == themeName) {
            return
        }
        // Matches on keyName; duplicates resolve to the first match, and a missing name does
        // nothing.
        val index = customThemes.indexOfFirst { it.keyName == themeName }
        // checkedPosition is not changed here; redrawing the old and new rows makes their binds
        // ask ThemeManager again which theme is current, and that bind sets checkedPosition.
        if (index >= 0 && checkedPosition != index) {
            if (checkedPosition >= 0) notifyItemChanged(toItemPosition(checkedPosition))
            notifyItemChanged(toItemPosition(index))
        }
    }

    /**
     * 是否有被选择的项
     *
     * @return true:有 false:没有
     */
    fun hasSelection(): Boolean {
        return selectedPositions.isNotEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Every view type other than the add entry gets a management holder.
            VIEW_TYPE_ADD_THEME -> AddThemeHolder.create(LayoutInflater.from(parent.context), parent)
            else -> CustomizeManagementHolder.create(LayoutInflater.from(parent.context), parent)
        }
    }

    /**
     * 将 itemPosition 作为参数传入。
     * 由于添加了顶部的主题创建按钮，因此位置上第 position 位置的将位于 position - 1 位置
     *
     * @param itemPosition item position
     * @return item 在数据集中真实位置
     */
    private fun toDataPosition(itemPosition: Int): Int {
        // Item 0 maps to -1, which getOrNull in onBindViewHolder turns into null.
        return itemPosition - 1
    }

    /**
     * 将 dataPosition 作为参数传入。
     * 由于添加了顶部的主题创建按钮，因此位置上第 position 位置的将位于 position + 1 位置
     *
     * @param dataPosition 自定义主题在数据集中的位置
     * @return item 在 RecyclerView 的位置
     */
    private fun toItemPosition(dataPosition: Int): Int {
        return dataPosition + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, itemPosition: Int) {
        val dataPosition = toDataPosition(itemPosition)
        val customTheme = customThemes.getOrNull(dataPosition)
        when (holder) {
            is CustomizeManagementHolder -> {
                if (customTheme != null) {
                    // The active state comes from ThemeManager at bind time, not from
                    // checkedPosition.
                    val active = ThemeManager.getInstance().isCurrent(customTheme)
                    if (active) {
                        // Binding only ever sets checkedPosition. It is reset in deleteSelected and
                        // setCustomThemes.
                        checkedPosition = dataPosition
                    }
                    holder.bind(customTheme, selectionMode, active, selectedPositions.contains(dataPosition))
                }
                // The listener keeps the dataPosition from this bind but reads selectionMode and
                // checkedPosition on each click, so it sees mode changes made after binding.
                holder.itemView.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        if (selectionMode) {
                            // 当前主题不允许被删除，直接返回
                            if (checkedPosition == dataPosition) {
                                return
                            }
                            toggleSelection(dataPosition)
                            return
                        }

                        // When blocked, the click goes to TimeUtil's handler instead of
                        // navigating; selection mode returned earlier and skips this check.
                        if (TimeUtil.getInstance().isBlocked(AppContextHolder.getInstance().getContext())) {
                            TimeUtil.getInstance().handleBlocked(AppContextHolder.getInstance().getContext())
                            return
                        }

                        // The list may have shrunk since binding, so an index that no longer
                        // exists just ends the click.
                        val theme = customThemes.getOrNull(dataPosition) ?: return
                        // 当前主题已经启用，直接返回
                        if (checkedPosition == dataPosition) {
                            return
                        }
                        // The event is logged only when the management screen is opened for the
                        // theme's keyName.
                        Analytics.getInstance().logEvent("diy_my_theme_click", 2)
                        v.context.startActivity(CustomizeManagementKeyboardActivity.createIntent(v.context, theme.keyName))
                    }
                })
            }
            else -> {
                holder.itemView.setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View) {
                        // The create entry ignores taps while selecting.
                        if (selectionMode) {
                            return
                        }
                        val builder = EventParams.EventParamsBuilder()
                        builder.put("source", "my")
                        Analytics.getInstance().logEventFiltered("diy_enter", builder.build(), 2)
                        v.context.startActivity(CustomizeThemeActivity.createIntent(v.context))
                    }
                })
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the add entry, which is why getItemCount adds one.
        return if (position == 0) VIEW_TYPE_ADD_THEME else VIEW_TYPE_MANAGEMENT_THEME
    }

    override fun getItemCount(): Int {
        // Never zero: an empty theme list still shows the create entry.
        return customThemes.size + 1
    }
}
