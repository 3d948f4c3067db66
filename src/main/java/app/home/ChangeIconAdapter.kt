/*
 * Shows the entries of dataList in a RecyclerView, using one row layout for the whole list, chosen
 * by whether the user is subscribed. Each row draws an app's launcher icon through BitmapCache and
 * a remote image through Glide. It also draws an install button, styled by whether the entry has
 * app info and is in installedIcons. Taps end by emitting on shared flows, carrying edit
 * positions, install requests, selection lists or unlock results to whoever collects them. In the
 * non-subscribed layout, tapping the lock frame runs a rewarded ad through the optional unlocker,
 * one row at a time.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChangeIconItemBinding
import app.binding.ChangeIconNotVipBinding
import app.manager.Analytics
import app.manager.BitmapCache
import app.scope.AppScope.scope as AppScopes
import app.ui.click.DebouncedClickListener
import app.ui.viewholder.ItemBindingHolder
import app.ui.viewholder.ThemeBindingHolder
import ads.ui.IconChangeViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.IconData
import com.bralerix.application.AppContextHolder
import config.store.DimenUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import store.products.Subscribes
import event.EventParams

/**
 * iconName is only written into analytics parameters. source picks between two analytics event
 * names: "theme" versus anything else.
 */
class ChangeIconAdapter(val iconName: String, val source: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only by the non-subscribed layout, where it shows the checkbox, moves the icon area
     * beside it and masks locked entries. A change takes effect only when rows are bound again.
     */
    var selectMode = false
    /**
     * These are the only two values getItemViewType returns; onCreateViewHolder maps any other
     * value to the subscribed layout.
     */
    private val selectViewType = 0
    private val normalViewType = 1
    /**
     * Every flow here has no replay or buffer, so emit waits for active collectors, and a value
     * emitted while nobody collects is dropped.
     */
    private val iconListState = MutableSharedFlow<List<IconData>>()
    /**
     * Holds the entries picked for install. Setup and selectAllIcons only add entries that have
     * app info and are not in installedIcons. It is emitted as this same list object, not a copy,
     * so collectors see later changes to it.
     */
    val iconList = mutableListOf<IconData>()
    /**
     * Gates the lock frame in the non-subscribed layout; while false, every row shows its install
     * button whatever the entry's lock state.
     */
    var unlockEnabled = false
    /**
     * The full list the rows are drawn from; getItemCount and onBindViewHolder index it, while the
     * other two lists only mark entries and never change the row count.
     */
    val dataList = mutableListOf<IconData>()
    private val installState = MutableSharedFlow<Pair<IconData, Int>>()
    /**
     * Membership excludes an entry from every selection and puts its button in the installed
     * style; as a hash set, lookups rely on IconData equality and hash code.
     */
    val installedIcons = hashSetOf<IconData>()
    private val editPositionState = MutableSharedFlow<Int>()
    private var unlocker: IconChangeViewModel? = null
    private val unlockState = MutableSharedFlow<Pair<Boolean, IconData>>()

    private val unlockAllState = MutableSharedFlow<List<IconData>>()
    /**
     * Entries checked in the non-subscribed layout. Both toggles change it together with iconList,
     * and selectNotVipIcons refills it with unlocked, uninstalled entries that have app info.
     */
    val selectedUnlockedList = mutableListOf<IconData>()
    /**
     * Layout position of the row whose rewarded ad is in flight, or NO_POSITION when none is;
     * bindNormalHolder uses it to keep that row's spinner showing across rebinds.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    // region Public API
    fun getEditPositionFlow(): SharedFlow<Int> = editPositionState.asSharedFlow()
    /**
     * Emits the entry with the position it was bound at, and only when its install button was in
     * the selected state.
     */
    fun getInstallFlow(): SharedFlow<Pair<IconData, Int>> = installState.asSharedFlow()
    fun getIconListFlow(): SharedFlow<List<IconData>> = iconListState.asSharedFlow()
    fun getUnlockAllFlow(): SharedFlow<List<IconData>> = unlockAllState.asSharedFlow()
    /**
     * Emits the ad result with its entry after every rewarded-ad attempt, successful or not.
     */
    fun getUnlockFlow(): SharedFlow<Pair<Boolean, IconData>> = unlockState.asSharedFlow()

    /**
     * The clear happens at once but the refill runs later in the coroutine, so a caller reading
     * selectedUnlockedList right after this call can find it empty. Nothing is emitted or redrawn
     * when no entry qualifies.
     */
    fun selectNotVipIcons() {
        selectedUnlockedList.clear()
        AppScopes.launch {
            dataList.forEach {
                if (it.appInfo != null && it.unlock && !installedIcons.contains(it))
                    selectedUnlockedList.add(it)
            }
            if (selectedUnlockedList.isNotEmpty()) {
                unlockAllState.emit(selectedUnlockedList)
                notifyDataSetChanged()
            }
        }
    }

    fun getUnlocker(): IconChangeViewModel? = unlocker

    /**
     * While the unlocker is null, no rewarded ad is requested and no unlock check runs, because
     * every use goes through a safe call.
     */
    fun setUnlocker(unlockManager: IconChangeViewModel?) {
        this.unlocker = unlockManager
    }

    fun clearUnlocker() {
        this.unlocker = null
    }

    /**
     * Rebuilds all three lists from the input; a null input leaves them all empty. For entries A
     * (app info, unlocked), B (app info, locked) and C (no app info), none installed, dataList
     * becomes [A, B, C], iconList [A, B] and selectedUnlockedList [A].
     */
    fun setList(dataList: Collection<IconData>?) {
        this.iconList.clear()
        this.selectedUnlockedList.clear()
        this.dataList.clear()
        dataList?.forEach {
            if (it.appInfo != null && !installedIcons.contains(it)) {
                this.iconList.add(it)
                notifyDataSetChanged()
            }
            if (it.appInfo != null && it.unlock && !installedIcons.contains(it)) {
                this.selectedUnlockedList.add(it)
                notifyDataSetChanged()
            }
            this.dataList.add(it)
        }
        // The two emissions are launched as separate coroutines, so they run after setList returns
        // and not in a guaranteed order.
        AppScopes.launch { iconListState.emit(this@ChangeIconAdapter.iconList) }
        AppScopes.launch { unlockAllState.emit(this@ChangeIconAdapter.selectedUnlockedList) }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelectIcons() {
        // Empties only the install selection, which the subscribed layout's checkboxes read;
        // selectedUnlockedList keeps its entries.
        AppScopes.launch {
            this@ChangeIconAdapter.iconList.clear()
            iconListState.emit(this@ChangeIconAdapter.iconList)
            notifyDataSetChanged()
        }
    }

    fun clearSelectNotVipIcons() {
        // Counterpart of clearSelectIcons for the non-subscribed checkboxes; iconList keeps its
        // entries.
        AppScopes.launch {
            this@ChangeIconAdapter.selectedUnlockedList.clear()
            unlockAllState.emit(this@ChangeIconAdapter.selectedUnlockedList)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAllIcons() {
        AppScopes.launch {
            // Unlike setList this adds to the current iconList without clearing it, and the
            // contains check keeps an entry from being added twice.
            dataList.forEach {
                if (it.appInfo != null && !installedIcons.contains(it) && !this@ChangeIconAdapter.iconList.contains(it)) {
                    this@ChangeIconAdapter.iconList.add(it)
                }
            }
            if (this@ChangeIconAdapter.iconList.isNotEmpty()) {
                iconListState.emit(this@ChangeIconAdapter.iconList)
                notifyDataSetChanged()
            }
        }
    }
    // endregion

    private fun bindNormalHolder(holder: ThemeBindingHolder, data: IconData, position: Int) {
        // Draws a non-subscribed row. Every view state is set on each call because the holder may
        // have been showing another entry before.
        val binding = holder.binding
        val context = binding.secondIcon.context
        binding.selectCheckBox.visibility = if (selectMode) View.VISIBLE else View.GONE

        // clear drops all old constraints of the icon area first, so a recycled holder does not
        // keep anchors from the other mode. In select mode the area sits between the checkbox and
        // the third icon; otherwise it is pinned 30 dp from the parent's start.
        ConstraintSet().apply {
            clone(binding.root as ConstraintLayout)
            clear(binding.iconArea.id)
            if (selectMode) {
                connect(binding.iconArea.id, ConstraintSet.START, binding.selectCheckBox.id, ConstraintSet.END)
                connect(binding.iconArea.id, ConstraintSet.END, binding.thirdIcon.id, ConstraintSet.START)
            } else {
                connect(binding.iconArea.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, DimenUtils.dp2px(AppContextHolder.get().context, 30f))
            }
        }.applyTo(binding.root as ConstraintLayout)

        // The remote image fades in over 300 ms and skips Glide's memory cache; when img is null
        // no request is made.
        data.img?.let {
            Glide.with(context)
                .load(it)
                .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                .skipMemoryCache(true)
                .placeholder(R.drawable.img_placeholder_corners_10dp)
                .into(binding.secondIcon)
        }

        // The launcher icon is cached by package name. On a miss it is loaded through the package
        // manager, turned into a bitmap and stored. A failure along the way leaves the icon blank,
        // and entries without app info show the add icon instead.
        val appInfo = data.appInfo
        if (appInfo != null) {
            try {
                val packageName = appInfo.activityInfo.packageName
                val cache = BitmapCache.instance
                val logoBitmap = cache.getCachedBitmap(packageName) ?: run {
                    val drawable = appInfo.activityInfo.loadIcon(context.applicationContext.packageManager)
                    cache.drawableToBitmap(drawable)?.also { bmp -> cache.cacheBitmap(packageName, bmp) }
                }
                logoBitmap?.let { bmp -> binding.firstIcon.setImageBitmap(bmp) }
            } catch (e: Exception) {
                binding.firstIcon.setImageDrawable(null)
            } catch (e: ExceptionInInitializerError) {
                binding.firstIcon.setImageDrawable(null)
            }
        } else {
            binding.firstIcon.setImageResource(R.drawable.icon_add)
        }

        // Selected means installable: the entry has app info and is not installed. Otherwise the
        // label reads installed only for installed entries, so an entry without app info keeps the
        // install text but takes the greyed style.
        binding.installButton.isSelected = data.appInfo != null && !installedIcons.contains(data)
        binding.installButton.paint.shader = null

        if (binding.installButton.isSelected) {
            binding.installButton.text = context.getString(R.string.install)
            binding.installButton.setTextColor(ContextCompat.getColor(binding.installButton.context, R.color.icon_install))
            binding.installButton.setBackgroundResource(R.drawable.bg_button_global_theme_style_2)
        } else {
            binding.installButton.text = if (installedIcons.contains(data)) {
                context.getString(R.string.installed)
            } else {
                context.getString(R.string.install)
            }
            binding.installButton.setBackgroundResource(R.drawable.bg_icon_installed)
            binding.installButton.setTextColor(ContextCompat.getColor(binding.installButton.context, R.color.zallerio_unselected))
        }

        // The lock frame replaces the install button only when unlocking is enabled, the entry is
        // locked and the user is not subscribed; INVISIBLE keeps the button's space. If this row
        // holds the running ad, the spinner shows instead of the unlock button, so a rebind mid-ad
        // keeps the loading state.
        if (unlockEnabled && !data.unlock && !Subscribes.isSubscribed()) {
            if (holder.layoutPosition == selectedPosition) {
                binding.loadingView.visibility = View.VISIBLE
                binding.unlockButton.visibility = View.GONE
            } else {
                binding.loadingView.visibility = View.GONE
                binding.unlockButton.visibility = View.VISIBLE
            }
            binding.iconFrame.visibility = View.VISIBLE
            binding.installButton.visibility = View.INVISIBLE
        } else {
            binding.iconFrame.visibility = View.GONE
            binding.installButton.visibility = View.VISIBLE
        }

        bindNormalListeners(holder, binding, data, position)

        // Locked entries are masked only in select mode, and the checkbox, unlock and edit taps of
        // this layout do nothing while the mask shows.
        if (selectMode) {
            binding.mask.visibility = if (!data.unlock) View.VISIBLE else View.GONE
        } else {
            binding.mask.visibility = View.GONE
        }
        // This layout's checkbox follows selectedUnlockedList, whereas the subscribed layout's
        // follows iconList.
        val isSelected = selectedUnlockedList.contains(data) && !installedIcons.contains(data)
        binding.selectCheckBox.isSelected = isSelected
    }

    private fun bindSelectHolder(holder: ItemBindingHolder, data: IconData, position: Int) {
        // Draws a subscribed row, which has no lock frame, mask or select-mode layout; icon
        // loading and button styling follow the same rules as the non-subscribed row.
        val binding = holder.binding
        val context = binding.secondIcon.context

        data.img?.let {
            Glide.with(context)
                .load(it)
                .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                .skipMemoryCache(true)
                .placeholder(R.drawable.img_placeholder_corners_10dp)
                .into(binding.secondIcon)
        }

        val appInfo = data.appInfo
        if (appInfo != null) {
            try {
                val packageName = appInfo.activityInfo.packageName
                val cache = BitmapCache.instance
                val logoBitmap = cache.getCachedBitmap(packageName) ?: run {
                    val drawable = appInfo.activityInfo.loadIcon(context.applicationContext.packageManager)
                    cache.drawableToBitmap(drawable)?.also { bmp -> cache.cacheBitmap(packageName, bmp) }
                }
                logoBitmap?.let { bmp -> binding.firstIcon.setImageBitmap(bmp) }
            } catch (e: Exception) {
                binding.firstIcon.setImageDrawable(null)
            }
        } else {
            binding.firstIcon.setImageResource(R.drawable.icon_add)
        }

        // Checked only for entries that have app info, are in iconList and are not installed.
        val isSelected = data.appInfo != null && iconList.contains(data) && !installedIcons.contains(data)
        binding.titleText.isSelected = data.appInfo != null && !installedIcons.contains(data)
        binding.titleText.paint.shader = null

        if (binding.titleText.isSelected) {
            binding.titleText.text = context.getString(R.string.install)
            binding.titleText.setTextColor(ContextCompat.getColor(binding.titleText.context, R.color.icon_install))
            binding.titleText.setBackgroundResource(R.drawable.bg_button_global_theme_style_2)
        } else {
            binding.titleText.text = if (installedIcons.contains(data)) {
                context.getString(R.string.installed)
            } else {
                context.getString(R.string.install)
            }
            binding.titleText.setBackgroundResource(R.drawable.bg_icon_installed)
            binding.titleText.setTextColor(ContextCompat.getColor(binding.titleText.context, R.color.zallerio_unselected))
        }

        binding.selectCheckBox.isChecked = isSelected
        binding.selectCheckBox.isSelected = isSelected
        binding.titleText.visibility = View.VISIBLE

        bindSelectListeners(holder, binding, data, position)
    }

    private fun toggleSelectCard(data: IconData, binding: ChangeIconItemBinding) {
        // An entry without app info cannot be selected; the tap only shows a toast.
        if (data.appInfo == null) {
            Toast.makeText(binding.titleText.context, R.string.select_app, Toast.LENGTH_SHORT).show()
            return
        }
        // The new state comes from flipping the checkbox view, so the lists follow what the row
        // displayed. Selecting adds the entry to both lists, while unselecting removes one
        // occurrence from each; only iconList is emitted.
        binding.selectCheckBox.isSelected = !binding.selectCheckBox.isSelected
        if (binding.selectCheckBox.isSelected) {
            binding.titleText.isSelected = true
            selectedUnlockedList.add(data)
            iconList.add(data)
        } else {
            selectedUnlockedList.remove(data)
            iconList.remove(data)
        }
        AppScopes.launch { iconListState.emit(iconList) }
    }

    private fun toggleSelectNormal(data: IconData, binding: ChangeIconNotVipBinding) {
        if (data.appInfo == null) {
            Toast.makeText(binding.installButton.context, R.string.select_app, Toast.LENGTH_SHORT).show()
            return
        }
        binding.selectCheckBox.isSelected = !binding.selectCheckBox.isSelected
        if (binding.selectCheckBox.isSelected) {
            binding.installButton.isSelected = true
            selectedUnlockedList.add(data)
            iconList.add(data)
        } else {
            selectedUnlockedList.remove(data)
            iconList.remove(data)
        }
        // Both lists change here too, but only selectedUnlockedList is emitted.
        AppScopes.launch { unlockAllState.emit(selectedUnlockedList) }
    }

    private fun onEditClick(holder: ItemBindingHolder) {
        // Logs one of two edit events chosen by source, then emits the row's current layout
        // position on the edit flow.
        if (source == "theme") {
            Analytics.getInstance().logEvent("wallpaper_theme_icon_edit", 2)
        } else {
            Analytics.getInstance().logEvent("icon_detail_edit", 2)
        }
        AppScopes.launch { editPositionState.emit(holder.layoutPosition) }
    }

    private fun onEditNotVipClick(holder: ThemeBindingHolder) {
        if (source == "theme") {
            Analytics.getInstance().logEvent("wallpaper_theme_icon_edit", 2)
        } else {
            Analytics.getInstance().logEvent("icon_detail_edit", 2)
        }
        AppScopes.launch { editPositionState.emit(holder.layoutPosition) }
    }

    private fun bindNormalListeners(holder: ThemeBindingHolder, binding: ChangeIconNotVipBinding, data: IconData, position: Int) {
        binding.selectCheckBox.setOnClickListener {
            // Taps do nothing for installed entries or while the mask shows.
            if (!installedIcons.contains(data)) {
                if (binding.mask.visibility != View.VISIBLE) {
                    toggleSelectNormal(data, binding)
                }
            }
        }

        // installIcon receives the button's selected state, which bindNormalHolder set from app
        // info and install status.
        binding.installButton.setOnClickListener(DebouncedClickListener {
            if (installedIcons.contains(data)) {
                Toast.makeText(binding.installButton.context, R.string.need_edit_icon, Toast.LENGTH_SHORT).show()
            } else {
                EventParams.Builder().put("name", iconName)
                installIcon(binding.installButton.isSelected, binding.installButton.context, data, position)
            }
        })

        binding.iconCard.setOnClickListener {
            if (source == "theme") {
                Analytics.getInstance().logEvent("wallpaper_theme_icon_edit", 2)
            } else {
                Analytics.getInstance().logEvent("icon_detail_edit", 2)
            }
            AppScopes.launch { editPositionState.emit(holder.layoutPosition) }
        }

        binding.fourthIcon.setOnClickListener {
            if (source == "theme") {
                Analytics.getInstance().logEvent("wallpaper_theme_icon_edit", 2)
            } else {
                Analytics.getInstance().logEvent("icon_detail_edit", 2)
            }
            AppScopes.launch { editPositionState.emit(holder.layoutPosition) }
        }

        // Only one rewarded-ad unlock may run at a time; the result is reported through unlockState.
        binding.iconFrame.setOnClickListener(DebouncedClickListener {
            // These checks make further taps on this row, or a tap on any other row, do nothing
            // until the ad callback frees selectedPosition.
            if (binding.mask.visibility != View.VISIBLE && binding.loadingView.visibility != View.VISIBLE && selectedPosition == RecyclerView.NO_POSITION) {
                binding.unlockButton.visibility = View.GONE
                binding.loadingView.visibility = View.VISIBLE
                selectedPosition = holder.layoutPosition
                unlocker?.showRewardAd(binding.root.context) { isUnlock ->
                    binding.unlockButton.visibility = View.VISIBLE
                    binding.loadingView.visibility = View.GONE
                    selectedPosition = RecyclerView.NO_POSITION
                    if (isUnlock) {
                        // Marking the entry unlocked makes the next bind hide this row's lock
                        // frame, and notifyItemChanged requests that bind at the holder's current
                        // position. The unlocker's check then runs in the background and its
                        // result is not used here.
                        data.unlock = true
                        Toast.makeText(binding.unlockButton.context, R.string.unlocked_successfully, Toast.LENGTH_SHORT).show()
                        val builder = EventParams.Builder()
                        builder.put("name", iconName)
                        if (source == "theme") {
                            Analytics.getInstance().logEventFiltered("wallpaper_theme_icon_unlock", builder.build(), 2)
                        } else {
                            Analytics.getInstance().logEventFiltered("icon_detail_unlock", builder.build(), 2)
                        }
                        notifyItemChanged(holder.layoutPosition)
                        AppScopes.async { unlocker?.checkIconUnlocked(data.img) }
                    }
                    // Emitted for both outcomes, so collectors can react to a failed ad as well.
                    AppScopes.launch { unlockState.emit(Pair(isUnlock, data)) }
                }
            }
        })

        // These replace the listeners above and ignore taps while the mask is shown.
        binding.iconCard.setOnClickListener {
            if (binding.mask.visibility != View.VISIBLE) onEditNotVipClick(holder)
        }
        binding.fourthIcon.setOnClickListener {
            if (binding.mask.visibility != View.VISIBLE) onEditNotVipClick(holder)
        }
    }

    private fun bindSelectListeners(holder: ItemBindingHolder, binding: ChangeIconItemBinding, data: IconData, position: Int) {
        // Only installed entries are refused here, since this layout has no mask.
        binding.selectCheckBox.setOnClickListener {
            if (!installedIcons.contains(data)) toggleSelectCard(data, binding)
        }

        binding.titleText.setOnClickListener(DebouncedClickListener {
            if (installedIcons.contains(data)) {
                Toast.makeText(binding.titleText.context, R.string.need_edit_icon, Toast.LENGTH_SHORT).show()
            } else {
                installIcon(binding.titleText.isSelected, binding.titleText.context, data, position)
            }
        })

        // Edit taps are not filtered here, unlike the non-subscribed layout.
        binding.iconCard.setOnClickListener { onEditClick(holder) }
        binding.fourthIcon.setOnClickListener { onEditClick(holder) }
    }

    private fun installIcon(isSelected: Boolean, context: Context, data: IconData, position: Int) {
        // isSelected stands for installability; when false the user is asked to pick an app. When
        // true, an install event chosen by source is logged and the bind-time position is emitted,
        // which can differ from the row's current position.
        if (isSelected) {
            val builder = EventParams.Builder()
            builder.put("name", iconName)
            if (source == "theme") {
                Analytics.getInstance().logEventFiltered("wallpaper_theme_icon_single_install", builder.build(), 2)
            } else {
                Analytics.getInstance().logEventFiltered("icon_detail_single_install", builder.build(), 2)
            }
            AppScopes.launch { installState.emit(Pair(data, position)) }
        } else {
            Toast.makeText(context, R.string.select_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The type ignores position, so every row shares one layout, and a subscription change shows
     * only in rows bound after it.
     */
    override fun getItemViewType(position: Int): Int = if (Subscribes.isSubscribed()) selectViewType else normalViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both layouts read their entry from dataList by position; any other holder class is
        // rejected with an exception.
        if (holder is ItemBindingHolder) {
            bindSelectHolder(holder, dataList[position], position)
        } else if (holder is ThemeBindingHolder) {
            bindNormalHolder(holder, dataList[position], position)
        } else {
            throw IllegalArgumentException("Invalid ViewHolder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any unexpected view type falls back to the subscribed layout.
            selectViewType -> ItemBindingHolder.create(parent)
            normalViewType -> ThemeBindingHolder.create(parent)
            else -> ItemBindingHolder.create(parent)
        }
    }

    /**
     * The row count follows dataList alone, so selection lists never add or remove rows.
     */
    override fun getItemCount(): Int = dataList.size

    /**
     * Only asks the unlocker, if set, to check the icon image in the background; it neither sets
     * iconData.unlock nor redraws any row.
     */
    fun unlockAllByCoins(iconData: IconData) {
        AppScopes.async {
            unlocker?.checkIconUnlocked(iconData.img)
        }
    }
}
