/*
 * Shows a mixed home feed in a RecyclerView, where each row's class picks a layout id, that id
 * picks a view holder, and binding attaches data, ads or click handlers. getItemViewType and
 * onCreateViewHolder must agree on the same layout ids. Clicks go to open hook methods that do
 * nothing until a subclass overrides them. Two holders are kept in fields so they can be reached
 * after binding, and setThemeData has to run before any theme row is created.
 */
package app.home

import ads.ui.UnlockNativeAdViewModel
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.DebouncedClickListener
import app.ui.viewholder.BannerViewHolder
import app.ui.viewholder.ContentViewHolder
import app.ui.viewholder.GradientTitleHolder
import app.ui.viewholder.GuideItemViewHolder
import app.ui.viewholder.ItemViewHolder
import app.ui.viewholder.NativeAdHolder
import app.ui.viewholder.NativeAdViewHolder
import app.ui.viewholder.PlainBindingHolder
import app.ui.viewholder.PreviewViewHolder
import app.ui.viewholder.StaticBannerHolder
import app.ui.viewholder.WallpaperHomeTitleHolder
import app.ui.viewholder.WallpaperTypeHolder
import app.viewholder.StickerTermsHolder
import app.viewholder.TermsDetailHolder
import app.viewholder.TermsItemHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.AdPlaceholderItem
import com.bralerix.model.HomeNativeAdItem
import com.bralerix.model.HomeThemeBannerItem
import com.bralerix.model.Item
import com.bralerix.model.LoadingItem
import com.bralerix.model.NativeAdItem
import com.bralerix.model.NoNetworkItem
import com.bralerix.model.PhotoAlbum
import com.bralerix.model.PhotoCamera
import com.bralerix.model.ThemeItem
import com.bralerix.model.ThemeTitleItem
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperItem
import com.bralerix.model.WallpaperNoNetWorkItem
import com.bralerix.model.WallpaperRecommendItem
import com.bralerix.model.WallpaperSuccessItem
import com.bralerix.model.WallpaperTitleItem

/**
 * When adLoader is null, native ad rows are still created but nothing is bound into them. Items
 * are read by position and are never copied.
 */
open class HomeAdapter(
    private val adLoader: UnlockNativeAdViewModel?,
    private val items: List<Item?>,
    private val lifecycle: Lifecycle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is lateinit. If a ThemeItem row is created before setThemeData has run, reading it in
     * onCreateViewHolder throws UninitializedPropertyAccessException.
     */
    private lateinit var themeData: ArrayList<Wallpaper>

    private var themeHolder: BannerViewHolder? = null
    /**
     * Holds the first NativeAdHolder that was bound with a non-null adLoader, so
     * refreshHomeNativeAd can bind it again later.
     */
    private var homeNativeAdHolder: NativeAdHolder? = null

    override fun getItemViewType(position: Int): Int {
        // The layout resource id is also the view type, so it is all onCreateViewHolder needs.
        // Null items and unlisted classes fall back to the progress bar layout.
        return when (val item = items[position]) {
            is LoadingItem -> R.layout.bottom_progress_bar
            is WallpaperSuccessItem -> R.layout.wallpaper_success
            is WallpaperRecommendItem -> R.layout.wallpaper_recommend
            is NoNetworkItem -> R.layout.wallpaper_empty_process
            is NativeAdItem -> R.layout.ad_frame_layout
            is WallpaperItem -> R.layout.home_static_wallpaper
            is HomeThemeBannerItem -> R.layout.home_theme_banner
            is ThemeTitleItem -> R.layout.theme_title
            is ThemeItem -> R.layout.theme_layout
            is WallpaperTitleItem -> R.layout.wallpaper_home_title
            is HomeNativeAdItem -> R.layout.home_native_ad
            is AdPlaceholderItem -> R.layout.wallpaper_ad_placeholder_item
            is PhotoAlbum -> R.layout.photo_album_item
            is PhotoCamera -> R.layout.photo_camera_item
            is WallpaperNoNetWorkItem -> R.layout.wallpaper_no_network
            else -> R.layout.bottom_progress_bar
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // No branch matches wallpaper_ad_placeholder_item, so AdPlaceholderItem rows get a
        // GuideItemViewHolder through else.
        return when (viewType) {
            R.layout.bottom_progress_bar -> ItemViewHolder.create(parent)
            R.layout.wallpaper_success -> GradientTitleHolder.create(parent)
            R.layout.wallpaper_no_network -> TermsDetailHolder.create(parent)
            R.layout.wallpaper_recommend -> PlainBindingHolder.create(parent)
            R.layout.wallpaper_empty_process -> ContentViewHolder.create(parent)
            R.layout.ad_frame_layout -> NativeAdViewHolder.create(parent)
            R.layout.home_static_wallpaper -> WallpaperTypeHolder.create(parent)
            R.layout.home_theme_banner -> StaticBannerHolder.create(parent)
            R.layout.theme_title -> PreviewViewHolder.create(parent)
            R.layout.theme_layout -> BannerViewHolder.Factory.create(parent, themeData, lifecycle)
            R.layout.wallpaper_home_title -> WallpaperHomeTitleHolder.create(parent)
            R.layout.home_native_ad -> NativeAdHolder.create(parent)
            R.layout.photo_album_item -> StickerTermsHolder.create(parent)
            R.layout.photo_camera_item -> TermsItemHolder.create(parent)
            else -> GuideItemViewHolder.create(parent)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch checks the holder's class first, and a mismatch binds nothing. Loading,
        // success, recommend and placeholder rows have no branch and stay as inflated. Listeners
        // are set on every bind and replace the old ones, so a recycled holder acts for the item
        // it was last bound to.
        when (val item = items[position]) {
            is WallpaperItem -> {
                if (holder is WallpaperTypeHolder) {
                    holder.bind(item.wallpaper)
                    holder.itemView.setOnClickListener(DebouncedClickListener {
                        onWallpaperClick(item.wallpaper)
                    })
                }
            }
            is NoNetworkItem -> {
                if (holder is ContentViewHolder) {
                    // Retry shows and starts the progress animation, hides the empty message, then
                    // calls the onNoNetworkRetry hook for the subclass to reload.
                    holder.getBinding().emptyButton.setOnClickListener {
                        holder.getBinding().progressView.visibility = View.VISIBLE
                        holder.getBinding().progressView.playAnimation()
                        // INVISIBLE keeps emptyLayout's space, so the row does not change size while the
                        // retry runs.
                        holder.getBinding().emptyLayout.visibility = View.INVISIBLE
                        onNoNetworkRetry()
                    }
                }
            }
            is NativeAdItem -> {
                if (holder is NativeAdViewHolder) {
                    adLoader?.let { holder.bind(it, item) }
                }
            }
            is HomeNativeAdItem -> {
                // Once a holder is stored, every later HomeNativeAdItem bind is skipped, even one
                // for a different holder. With a null adLoader nothing is stored, so the next bind
                // tries again.
                if (homeNativeAdHolder == null && holder is NativeAdHolder) {
                    adLoader?.let {
                        holder.bindNativeAd(it)
                        homeNativeAdHolder = holder
                    }
                }
            }
            is HomeThemeBannerItem -> {
                if (holder is StaticBannerHolder) {
                    holder.bindBanner()
                    holder.binding.root.setOnClickListener {
                        onMoreClick()
                    }
                }
            }
            is ThemeTitleItem -> {
                if (holder is PreviewViewHolder) {
                    holder.binding.moreText.setOnClickListener { onMoreClick() }
                    holder.binding.root.setOnClickListener { onMoreClick() }
                }
            }
            is ThemeItem -> {
                if (holder is BannerViewHolder) {
                    // The latest bound theme holder replaces any earlier one, and the indicator is
                    // set up again on each bind.
                    themeHolder = holder
                    holder.configureIndicator()
                }
            }
            is PhotoAlbum -> {
                if (holder is StickerTermsHolder) {
                    holder.binding.root.setOnClickListener(DebouncedClickListener {
                        onPhotoAlbumClick()
                    })
                }
            }
            is PhotoCamera -> {
                if (holder is TermsItemHolder) {
                    holder.binding.root.setOnClickListener(DebouncedClickListener {
                        onPhotoCameraClick()
                    })
                }
            }
            is WallpaperNoNetWorkItem -> {
                if (holder is TermsDetailHolder) {
                    holder.binding.emptyButton.setOnClickListener {
                        holder.binding.progressView.visibility = View.VISIBLE
                        holder.binding.progressView.playAnimation()
                        // This is the same retry flow as NoNetworkItem, reached through the
                        // holder's binding property instead of getBinding().
                        holder.binding.emptyLayout.visibility = View.INVISIBLE
                        onNoNetworkRetry()
                    }
                }
            }
        }
    }

    /**
     * These hooks are empty by default. A subclass overrides them to react to clicks and retries.
     */
    open fun onWallpaperClick(wallpaper: Wallpaper) {
    }

    open fun onMoreClick() {
    }

    open fun onPhotoAlbumClick() {
    }

    open fun onPhotoCameraClick() {
    }

    open fun onNoNetworkRetry() {
    }

    fun refreshHomeNativeAd() {
        // Does nothing until a home native ad row has been bound and stored. Otherwise it binds
        // the current ad into that same holder again.
        homeNativeAdHolder?.bindNativeAd(adLoader!!)
    }

    fun setThemeData(data: ArrayList<Wallpaper>) {
        // Call this before the first ThemeItem row is laid out, because the theme holder receives
        // the list when it is created.
        themeData = data
    }
}
