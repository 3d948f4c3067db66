/*
 * Shows a horizontal strip of suggested stickers in an overlay popup that slides in from the right
 * edge of the screen, above the keyboard. setData resets per-show state, creates a coroutine scope
 * and parks the view off-screen. onShown then positions the view vertically, binds the
 * ZalvaNorSuggest from the popup data, and animates the view in at a width fitted to the stickers.
 * After the slide ends, the popup dismisses itself three seconds later unless the list was
 * scrolled or a sticker tapped. Tapping a sticker shows a progress overlay, downloads the sticker
 * through Glide on the IO dispatcher, copies it into the share directory and passes that path to
 * StickerSaver; onDismissed cancels the scope and clears the list.
 */
package zalvanor.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.inputmethod.latin.LatinIME
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker
import com.bralerix.inputmethod.keyboard.pop.flash.model.zalvanor.gif.ZalvaNorSuggest
import com.bralerix.ui.GridSpacingDecoration
import app.lottie.EventLogger
import app.manager.Analytics
import panel.PanelType
import config.store.ColorArrays
import config.store.DeviceInfoProvider
import config.store.DimenUtils
import config.store.FileUtil
import app.keyboard.util.UrlUtils
import inputhelper.InputController
import ui.sticker.StickerAdapter
import popup.BasePopup
import popup.PopupData
import popup.PopupManager
import share.StickerSaver
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZalvaNor : BasePopup(), StickerClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: StickerAdapter? = null
    private var titleMask: View? = null
    private var resultMask: View? = null
    private var sharingProgress: LottieAnimationView? = null
    private var scope: CoroutineScope? = null
    private var suggest: ZalvaNorSuggest? = null
    /**
     * Set by the first horizontal scroll or by any sticker tap; while it is true, autoDismissPop
     * leaves the popup open.
     */
    private var scrolled = false
    private var stickerCount = 0
    private var resetCount = 0
    /**
     * Sticker count capped at maxVisibleCount, so 5 stickers give 3 and 2 stickers give 2.
     */
    private var visibleCount = 0
    private val itemSpacing: Int = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 12f)
    /**
     * Below this many stickers the popup narrows to fit them; at or above it, the popup takes
     * three quarters of the screen width.
     */
    private val maxVisibleCount = 3
    /**
     * Popup height, subtracted in updateTopMargin so the popup sits above the keyboard container.
     */
    private val popHeight: Int =
        AppContextHolder.getInstance().context.resources.getDimensionPixelOffset(R.dimen.flash_pop_height)

    override fun isOverlay(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_pop_flash
    }

    override fun onCreateView(context: Context) {
        super.onCreateView(context)
        initViews()
    }

    /**
     * Cancelling the scope stops a pending auto-dismiss delay and any unfinished sticker download.
     * The animator's listener is cleared so that a later animation on this view does not fire this
     * popup's start and end callbacks again.
     */
    override fun onDismissed(args: Bundle?) {
        super.onDismissed(args)
        scope?.cancel()
        adapter?.clearStickers()
        view?.animate()?.cancel()
        view?.animate()?.setListener(null)
        hideViews()
    }

    /**
     * The order matters: bindSuggest fills suggest, which animatePopIn reads to size the popup.
     * With no suggest, animatePopIn does nothing and the view stays off-screen.
     */
    override fun onShown(parent: ViewGroup, container: View, data: PopupData?) {
        updateTopMargin()
        bindSuggest(data)
        animatePopIn()
    }

    /**
     * The data argument is ignored here and read from onShown's argument instead; this call only
     * resets state and parks the view off-screen, ready to slide in.
     */
    override fun setData(data: PopupData?) {
        initState()
        slideOutPop()
    }

    private fun initViews() {
        recyclerView = view.findViewById(R.id.rv_content)
        // Paints the title with a horizontal gradient spanning exactly the measured text width;
        // null positions spread the three colors evenly, and CLAMP extends the edge colors past
        // the text.
        view.findViewById<TextView>(R.id.tv_popup_sticker).let { tvPopupSticker ->
            tvPopupSticker.paint?.setShader(LinearGradient(
                0f, 0f,
                tvPopupSticker.paint.measureText(tvPopupSticker.text.toString()), 0f,
                intArrayOf(
                    AppContextHolder.getInstance().context.resources.getColor(R.color.neon_gradient_end_color),
                    AppContextHolder.getInstance().context.resources.getColor(R.color.neon_gradient_center_color),
                    AppContextHolder.getInstance().context.resources.getColor(R.color.neon_gradient_start_color)
                ),
                null,
                Shader.TileMode.CLAMP
            )
            )
        }
        resultMask = view.findViewById(R.id.view_result_mask)
        titleMask = view.findViewById(R.id.tv_popup_sticker_title_mask)
        sharingProgress = view.findViewById(R.id.lav_sharing_progress)
        recyclerView?.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView?.addItemDecoration(GridSpacingDecoration(0, itemSpacing, 0, 0))
        adapter = StickerAdapter()
        recyclerView?.adapter = adapter
        // Any horizontal movement counts as user interest and stops the pending auto-dismiss from
        // closing the popup.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (abs(dx) > 0 && !scrolled) {
                    scrolled = true
                }
            }
        })
    }

    /**
     * Hides the progress overlay, doing nothing at all when any of its three views was not found.
     */
    private fun hideViews() {
        if (isHideViewsNull()) {
            return
        }
        sharingProgress?.cancelAnimation()
        resultMask?.visibility = View.GONE
        sharingProgress?.visibility = View.GONE
        titleMask?.visibility = View.GONE
    }

    private fun isHideViewsNull(): Boolean {
        if (resultMask == null) {
            return true
        }
        if (titleMask == null) {
            return true
        }
        return if (sharingProgress == null) {
            true
        } else {
            false
        }
    }

    /**
     * A fresh scope is created for each show, because onDismissed cancels the previous one and a
     * cancelled scope starts no new coroutines. SupervisorJob keeps one failed child from
     * cancelling its siblings.
     */
    private fun initState() {
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        stickerCount = 0
        resetCount = 0
        visibleCount = 0
        scrolled = false
    }

    /**
     * Setting translationX to the screen width puts the popup's left edge at the right screen
     * edge, so the popup is fully off-screen until animatePopIn moves it.
     */
    private fun slideOutPop() {
        hideViews()
        recyclerView?.visibility = View.INVISIBLE
        view?.let { rootView ->
            val width = DeviceInfoProvider.getScreenWidth(AppContextHolder.getInstance().context)
            if (rootView.translationX != width.toFloat()) {
                rootView.translationX = width.toFloat()
            }
        }
        adapter?.setListener(this)
    }

    private fun animatePopIn() {
        this.suggest?.multiGroupList?.let { suggestList ->
            val stickerHeight = AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.flash_pop_img_height)
            // Integer division happens first: on a 1080 px screen, 1080 / 4 = 270, and 270 * 3 =
            // 810.
            val maxWidth = DeviceInfoProvider.getScreenWidth(AppContextHolder.getInstance().context) / 4 * 3
            var targetWidth = maxWidth
            // With fewer stickers than fit on screen, shrink the popup to the stickers' total width
            if (suggestList.size < maxVisibleCount) {
                // The measure starts from the gaps between stickers plus padding on both sides;
                // for example, 2 stickers with 36 px spacing and 24 px padding give 36 + 48 = 84,
                // and 8 dp is then added.
                var tmpWidth: Int = (suggestList.size - 1) * itemSpacing + (recyclerView?.paddingStart?:0) * 2
                tmpWidth += DimenUtils.dpToPx(AppContextHolder.getInstance().context,8f)
                run measure@{
                    suggestList.forEach { sticker ->
                        if (sticker == null) {
                            return@forEach
                        }
                        // Each sticker is scaled to the fixed row height while keeping its aspect
                        // ratio: a 200x100 sticker in a 150 px row adds 300 px. A sticker with
                        // unknown size counts as square.
                        if (sticker.width > 0 && sticker.height > 0) {
                            tmpWidth += (sticker.width * stickerHeight) / sticker.height
                        } else {
                            tmpWidth += stickerHeight
                        }
                        // Measuring stops once the running width reaches the cap, and the cap is
                        // used as the width.
                        if (tmpWidth >= maxWidth) {
                            targetWidth = maxWidth
                            return@measure
                        }
                    }
                    targetWidth = tmpWidth
                }
            }
            val view = view ?: return
            view.layoutParams.width = targetWidth
            // The scrollbar is enabled only when the width is capped, since that is when stickers
            // may not all fit.
            recyclerView?.setHorizontalScrollBarEnabled(targetWidth == maxWidth)

            val screenWidth = DeviceInfoProvider.getScreenWidth(AppContextHolder.getInstance().context)
            // The popup slides in so its right edge ends 6 dp from the screen edge: 1080 - 810 -
            // 18 (6 dp at 3x density) = 252.
            val target = (screenWidth - targetWidth - DimenUtils.dpToPx(AppContextHolder.getInstance().context, 6f)).toFloat()
            view.animate()
                .translationX(target)
                .setDuration(225L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        recyclerView?.visibility = View.VISIBLE
                        Analytics.getInstance().logEvent("keyboard_sticker_popup", 2)
                    }

                    // The three-second auto-dismiss timer starts only after the slide-in has
                    // finished.
                    override fun onAnimationEnd(animation: Animator) {
                        autoDismissPop()
                    }
                })
        }
    }

    private fun bindSuggest(data: PopupData?) {
        // Only the first entry of the popup data is used; anything other than a ZalvaNorSuggest
        // closes the popup.
        val sticker = data?.get(0)
        if (sticker is ZalvaNorSuggest) {
            this.suggest = sticker
            stickerCount = sticker.multiGroupList?.size?:0
            visibleCount = if (stickerCount >= maxVisibleCount) maxVisibleCount
            else stickerCount
            adapter?.setStickers(suggest?.multiGroupList)
            return
        }
        PopupManager.getInstance().dismiss()
    }

    private fun showViews() {
        if (isHideViewsNull()) {
            return
        }
        sharingProgress?.playAnimation()
        resultMask?.visibility = View.VISIBLE
        sharingProgress?.visibility = View.VISIBLE
        titleMask?.visibility = View.VISIBLE
    }

    private fun updateTopMargin() {
        // The container is the keys' layer; the popup's own layer spans the window over it.
        EventLogger.getKeyboardContainer()?.keyboardContainer?.let { container ->
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            // Gap kept between the bottom of the popup and the keyboard container.
            val spaceHeight: Int = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 58f)
            val statusBarHeight: Int = DeviceInfoProvider.getStatusBarHeight(view)
            val position = IntArray(2)
            container.getLocationOnScreen(position)
            // Places the popup's top so that its bottom lands the gap above the container's screen
            // Y, less the status bar height: a container at 1500, popHeight 300, a 174 px gap and
            // a 72 px status bar give 954.
            val topMargin = position[1] - popHeight - spaceHeight - statusBarHeight
            lp.topMargin = topMargin
            view.layoutParams = lp
        }
    }

    override fun onStickerClick(position: Int, url: String, sticker: MultiRecommendPopupSticker?) {
        // Marking scrolled keeps the auto-dismiss timer from closing the popup while the download
        // runs.
        if (!scrolled) {
            scrolled = true
        }
        // The coroutine runs on the popup's scope, so dismissing the popup cancels an unfinished
        // download before its result is used.
        scope?.launch(Dispatchers.Main) {
            showViews()
            val stickerFilePath = async {
                loadShareStickerFile(url)
            }.await()
            hideViews()
            // A null or blank path means the directory lookup, download, validation or copy
            // failed, so the user sees a toast instead.
            if (stickerFilePath != null && !stickerFilePath.isBlank()) {
                InputController.getInstance().resetInput()
                // The copied file is passed to StickerSaver along with the package name of the app
                // currently being typed into.
                StickerSaver.save(
                    AppContextHolder.getInstance().context,
                    stickerFilePath,
                    LatinIME.getInstance().currentInputEditorInfo.packageName, "", "",false
                )
                PopupManager.getInstance().dismiss()
                // Depending on this setting, the keyboard window is hidden and the board menu
                // panel is opened after sending.
                if (ColorArrays.shouldOpenBoardMenu()) {
                    LatinIME.getInstance().hideWindow()
                    EventLogger.showPanel(PanelType.BOARD_MENU)
                }
            } else {
                EventLogger.showToast(R.string.img_share_failed, Toast.LENGTH_SHORT)
            }
        }
        // The click is logged at tap time, before the share finishes and whatever its outcome.
        Analytics.getInstance().logEvent("keyboard_sticker_popup_click", 2)
    }

    /**
     * scrolled is checked only after the 3 s delay, so a scroll or tap at any point during the
     * wait keeps the popup open.
     */
    private fun autoDismissPop() {
        scope?.launch(Dispatchers.Main) {
            delay(3000L)
            if (!scrolled) {
                PopupManager.getInstance().dismiss()
            }
        }
    }

    /**
     * Returns the absolute path of a copy in the share directory, or null when that directory is
     * unavailable, Glide throws, the file fails FileUtil.isValidFile, or the copy fails. Glide's
     * blocking get() runs on the IO dispatcher, off the main thread.
     */
    private suspend fun loadShareStickerFile(imgUrl: String) = withContext(Dispatchers.IO) {
        FileUtil.getShareDirectory(AppContextHolder.getInstance().context)?.let { folder ->
            val uri = Uri.parse(imgUrl)
            val futureTarget = kotlin.runCatching {
                Glide.with(AppContextHolder.getInstance().context).asFile()
                    .load(imgUrl)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get() as File
            }.getOrNull()
            val localFile = futureTarget
            val availableLocalFile = if (localFile == null || !FileUtil.isValidFile(localFile)) null
            else localFile
            return@withContext availableLocalFile?.let { sourceFile ->
                FileUtil.ensureDirectory(File(folder))
                // The copy's name is the URL's file key, a dash, then the URL's last path segment.
                val shareStickerFile = File(folder, "${UrlUtils.getFileKey(imgUrl)}-${uri.lastPathSegment}")
                val shareStickerPath = shareStickerFile.absolutePath
                if (FileUtil.copyFile(sourceFile, shareStickerPath)) shareStickerPath
                else null
            }

        }
        // Reached only when getShareDirectory returns null; otherwise the let block returns from
        // withContext directly.
        return@withContext null

    }
}
