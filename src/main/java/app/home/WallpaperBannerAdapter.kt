/*
 * Feeds wallpaper previews to a banner view through the bannerview library's BaseBannerAdapter.
 * Each page inflates theme_iteme_layout, stretched to fill its parent and wrapped in a holder that
 * keeps the view binding. bindData then loads the preview and an unlock badge with Glide and sets
 * a click that logs an analytics event and opens the wallpaper detail screen. The wallpaper shown
 * is read from the constructor's items by position, not from the data argument, and low-memory
 * devices get uncached loads with no transition.
 */
package app.home

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import app.manager.Analytics
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Wallpaper
import com.bralerix.shader.ThemeWallpaperDetailActivity
import app.binding.UnlockWallpaperIconBinding
import app.glide.resource.isLowMemory
import config.store.DimenUtils
import event.EventParams
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class WallpaperBannerAdapter(
    private val items: List<Wallpaper>
) : BaseBannerAdapter<Wallpaper>() {

    /**
     * Keeps the binding so bindData can reach preview and unlockWallpaperIcon directly.
     */
    class BannerViewHolder(val binding: UnlockWallpaperIconBinding) :
        BaseViewHolder<Wallpaper>(binding.root)

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.theme_iteme_layout
    }

    override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<Wallpaper> {
        // Replaces the inflated layout params with match-parent in both directions so each page
        // fills the banner.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BannerViewHolder(UnlockWallpaperIconBinding.bind(itemView))
    }

    @SuppressLint("CheckResult")
    override fun bindData(
        holder: BaseViewHolder<Wallpaper>?,
        data: Wallpaper?,
        position: Int,
        pageSize: Int
    ) {
        // Indexes items directly, so position must lie within the list given to the constructor.
        val item = items[position]

        if (holder is BannerViewHolder) {
            // This is null when the view has no context, and the checks below then treat the
            // device as not low on memory.
            val lowMemory = holder.itemView.context?.let {
                it.isLowMemory()
            }

            // In low memory the loads use no transition and skip the memory cache; otherwise they
            // cross-fade and cache normally.
            val animator: TransitionOptions<*, in Drawable> = if (lowMemory == true) {
                GenericTransitionOptions.withNoTransition()
            } else {
                DrawableTransitionOptions.withCrossFade()
            }
            // The preview is rounded by 14dp on all corners and shows a placeholder while loading.
            Glide.with(holder.itemView.context!!).load(item.preview)
                .placeholder(R.drawable.img_placeholder_corners_14dp)
                .skipMemoryCache(lowMemory == true)
                .transition(animator)
                .transform(RoundedCornersTransformation(
                    DimenUtils.dpToPx(AppContextHolder.getInstance().getContext(), 14F),
                    0
                ))
                .into(holder.binding.preview)

            // The badge is a fixed drawable, center-cropped and rounded by 8dp on the top-right
            // corner only.
            Glide.with(holder.itemView.context!!)
                .load(R.drawable.double_wallpaper_unlock_preview)
                .skipMemoryCache(lowMemory == true)
                .transition(animator)
                .apply(
                    RequestOptions().transform(CenterCrop(), RoundedCornersTransformation(
                        DimenUtils.dpToPx(AppContextHolder.getInstance().getContext(), 8F),
                        0,
                        RoundedCornersTransformation.CornerType.TOP_RIGHT
                    ))
                )
                .into(holder.binding.unlockWallpaperIcon)
        }
        // This is set outside the holder type check, so any holder gets the click. The name
        // parameter is added only when the title is non-null.
        holder?.itemView?.setOnClickListener {
            val builder = EventParams.EventParamsBuilder()
            item.title?.let {
                builder.put("name", it)
            }
            builder.put("source", "home")
            Analytics.getInstance().logEventFiltered("wallpaper_theme_click", builder.build(), 2)
            // The same "home" source goes to both the event and the detail screen.
            ThemeWallpaperDetailActivity.LAUNCHER.start(
                holder.itemView.context, item, "home"
            )
        }
    }
}
