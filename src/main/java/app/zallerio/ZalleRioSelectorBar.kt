/*
 * Builds the horizontal cool font bar shown in the keyboard and handles taps on it. onCreate loads
 * the user's added fonts into addedFonts on an IO thread. onCreateView inflates the layout, wires
 * a ZalleRioBarAdapter with spacing and fills it from CoolFontManager through refreshItems.
 * Tapping a font adds it to CoolFontManager when the loaded list lacks it, then applies it and
 * logs the click. Tapping the add button or the action item opens the recommendation page in
 * NavigationActivity and closes the keyboard panels and window. selectorView is set only in
 * onCreateView, so isBarShown needs that call first.
 */
package app.zallerio

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lottie.EventLogger
import app.manager.Analytics
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.android.inputmethod.latin.LatinIME
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.zallerio.model.ZalleRioBarActionItem
import com.bralerix.zallerio.model.ZalleRioBarItem
import com.bralerix.zallerio.model.ZalleRioResouce
import com.bralerix.ikeyboarduirestruct.NavigationActivity
import config.store.DimenUtils
import event.EventParams
import fonts.CoolFontManager
import panel.PanelType
import selectorbar.BaseSelectorBar
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * ZalleRio selector bar
 */
class ZalleRioSelectorBar : BaseSelectorBar(), OnItemClickListener {

    /**
     * Set in onCreateView; calls made through it while it is null are skipped.
     */
    private var adapter: ZalleRioBarAdapter? = null
    private lateinit var addView: View
    private lateinit var selectorView: View
    /**
     * Filled asynchronously by onCreate. It stays null until the IO load succeeds, and for good if
     * the load fails, which turns off the add-on-tap step in onItemClick.
     */
    private var addedFonts: List<ZalleRioResouce>? = null
    
    override fun isBarShown(): Boolean {
        return selectorView.isShown
    }

    @SuppressLint("CheckResult")
    override fun onCreate(params: Intent?) {
        super.onCreate(params)

        // The string only starts the chain. The font list is read on an IO thread and delivered on
        // the main thread, where addedFonts is written.
        Single.just("GetAddedZalleRio")
                .subscribeOn(Schedulers.io())
                .map { CoolFontManager.getInstance().addedFonts }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<ZalleRioResouce>>() {
                    override fun onSuccess(t: List<ZalleRioResouce>) {
                        addedFonts = t
                        // Disposes the observer once the single result has arrived, since a Single
                        // emits only once.
                        if (!isDisposed()) {
                            dispose()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Noop
                    }
                })
    }

    @SuppressLint("all")
    override fun onCreateView(parent: ViewGroup): View {
        val context = EventLogger.getContext()
        // attachToRoot is false, so parent only supplies layout params and the view is returned
        // unattached.
        selectorView = LayoutInflater.from(context).inflate(R.layout.layout_cool_font_selector_bar, parent, false)

        addView = selectorView.findViewById(R.id.iv_add_selector_bar)
        addView.setOnClickListener { view -> onAddClick(view) }

        // Data
        val adapter = ZalleRioBarAdapter()
        adapter.setOnItemClickListener(this)
        this@ZalleRioSelectorBar.adapter = adapter
        val recyclerView: RecyclerView = selectorView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // relaying itself out on updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = this@ZalleRioSelectorBar.adapter

        // Spacing
        val dp8 = DimenUtils.dpToPx(context, 8f)
        val dp4 = DimenUtils.dpToPx(context, 4f)
        // With these rects the first item gets 8dp on its left and the last 8dp on its right,
        // while neighbours sit 4dp + 4dp = 8dp apart, so every gap and both ends are 8dp.
        recyclerView.addItemDecoration(ItemSpacingDecoration(Rect(dp8, 0, dp4, 0),
                Rect(dp4, 0, dp8, 0), Rect(dp4, 0, dp4, 0)))

        // Items reach the adapter only at the end of refreshItems, so an exception swallowed here
        // leaves the bar empty.
        try {
            refreshItems()
        } catch (ignored: Exception) {
        }

        return selectorView
    }

    private fun updateFont(context: Context, item: ZalleRioResouce) {
        // Every row is refreshed only when applyFont reports success, so rows redraw against the
        // newly applied font.
        if (CoolFontManager.getInstance().applyFont(context, item)) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item ends the tap with no effect.
        val item: Any? = adapter.getItemOrNull(position)
        if (null == item) {
            return
        }

        val context = view.context
        if (item is ZalleRioBarActionItem) {
            // Only the action item with view type 6041 reacts. It opens the same page as the add
            // button, but marks the intent with from_font instead of from_cool_font and logs
            // kb_zallerio_add.
            if (item.viewType == 6041) {
                val intent = NavigationActivity.createIntent(context, "kb_cool_font_recom")
                intent.setClass(context, NavigationActivity::class.java)
                intent.putExtra("from_font", true)
                // NEW_TASK lets startActivity work from a non-Activity context, and CLEAR_TOP
                // brings an existing NavigationActivity forward by finishing the activities above
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // Closes the bar panel and the board menu, then hides the keyboard window.
                ZalleRioSelector.notifyBarVisible()
                EventLogger.closePanel(PanelType.BOARD_MENU)
                LatinIME.getInstance().hideWindow()

                Analytics.getInstance().logEvent("kb_zallerio_add", 2)
            }
        } else if (item is ZalleRioBarItem) {
            val fontItem = item.zalleRioRes

            if (null != fontItem) {
                // The Default font is never recorded as added. Any other font is added only when
                // addedFonts is loaded and lacks it; with addedFonts null, null == false is false,
                // so nothing is added.
                if (DEFAULT != fontItem.preview) {
                    if (addedFonts?.contains(fontItem) == false) {
                        // Sets the flag on the same resource instance that the tapped row holds,
                        // before handing it to CoolFontManager.
                        fontItem.isAdded = true
                        CoolFontManager.getInstance().addFont(fontItem)
                    }
                }

                // Runs for every font, including Default and fonts that were already added.
                updateFont(context, fontItem)

                if (DEFAULT != fontItem.preview) {
                    fontItem.isVip
                }
            }

            // Logs the font's preview string as its name; nothing is logged when the row has no
            // resource.
            fontItem?.let { reportClick(context, it.preview) }
        }
    }

    private fun reportToolbarAdd() {
        Analytics.getInstance().logEvent("toolbar_zallerio_add", 2)
    }

    private fun onAddClick(view: View?) {
        if (view != null) {
            reportToolbarAdd()
            openRecommendation(view)
        }
    }

    private fun reportClick(context: Context?, name: String) {
        val params = EventParams.builder()
        params.put("name", name)
        Analytics.getInstance().logEventFiltered("kb_zallerio_click", params.build(), 2)
    }

    /**
     * Built-in fonts from innerZalleRio form the list, with user-added fonts placed after the
     * first one. Added fonts that are also built-ins are dropped first, so no font shows twice.
     * For built-ins [A, B, C] and added [B, D], B is removed from the added copy and the bar reads
     * A, D, B, C.
     */
    private fun refreshItems() {
        val items = ArrayList<MultiItemEntity>()
        val data = CoolFontManager.getInstance().innerZalleRio
        val coolFonts: List<ZalleRioResouce> = data?.toList() ?: emptyList()
        // Copied into a new list, so the removals below leave CoolFontManager's list untouched.
        val added = ArrayList(CoolFontManager.getInstance().addedFonts ?: emptyList())
        val itr = added.iterator()
        while (itr.hasNext()) {
            if (coolFonts.contains(itr.next())) {
                itr.remove()
            }
        }

        // Added fonts go right after the first built-in font
        val recentUsedItems = ArrayList<ZalleRioResouce?>()
        // Throws IndexOutOfBoundsException when there are no built-in fonts; onCreateView catches
        // it.
        recentUsedItems.add(coolFonts[0])
        recentUsedItems.addAll(added)
        for (index in 1 until coolFonts.size) {
            recentUsedItems.add(coolFonts[index])
        }

        // Null entries from the built-in list are skipped, and each remaining font becomes a row
        // of view type 5891.
        for (item in recentUsedItems) {
            if (item != null) {
                items.add(ZalleRioBarItem(5891, item))
            }
        }

        // addData appends to what the adapter already holds, so a second call would add every row
        // again.
        adapter?.addData(items)
    }

    /**
     * Opens the cool font recommendation page
     */
    private fun openRecommendation(view: View) {
        // Same launch sequence as the 6041 action item in onItemClick, but flagged with
        // from_cool_font.
        val context = view.context
        val intent = NavigationActivity.createIntent(context, "kb_cool_font_recom")
        intent.setClass(context, NavigationActivity::class.java)
        intent.putExtra("from_cool_font", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        ZalleRioSelector.notifyBarVisible()
        EventLogger.closePanel(PanelType.BOARD_MENU)
        LatinIME.getInstance().hideWindow()
    }

    companion object {
        private const val DEFAULT = "Default"
    }
}
