/*
 * Holds a banner carousel row for a list of Wallpaper items. The constructor wraps the items in a
 * WallpaperBannerAdapter and gives the BannerViewPager 8dp item spacing and page margin. The pager
 * is only built when configureIndicator attaches the indicator, lifecycle, adapter and colors and
 * then calls create with the same items. The items given to create and to the adapter are the same
 * list.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThemeLayoutBinding
import app.home.WallpaperBannerAdapter
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import config.store.DimenUtils

class BannerViewHolder(
    private val binding: ThemeLayoutBinding,
    private val items: List<Wallpaper>,
    private val lifecycle: Lifecycle
) :
    RecyclerView.ViewHolder(binding.root) {
    private val bannerAdapter: WallpaperBannerAdapter = WallpaperBannerAdapter(items)
    private var indicatorView: IndicatorView = binding.indicatorView
    /**
     * The binding exposes the pager without its Wallpaper type argument, so it is cast; generics
     * are erased, so the type argument is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private var bannerViewPager: BannerViewPager<Wallpaper> = binding.bannerViewPager as BannerViewPager<Wallpaper>
    init {
        bannerViewPager.addItemDecoration(SpacingItemDecoration(DimenUtils.dpToPx(8f)))
        bannerViewPager.setPageMargin(DimenUtils.dpToPx(8f))
    }

    companion object Factory {

        fun create(parent: ViewGroup, items: List<Wallpaper>, lifecycle: Lifecycle): BannerViewHolder {
            val binding = ThemeLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BannerViewHolder(binding, items, lifecycle)
        }
    }

    fun configureIndicator() {
        // Colors are passed unselected first, then selected, and are resolved through the pager's
        // context resources.
        bannerViewPager.setIndicatorView(indicatorView)
            .setIndicatorSliderWidth(DimenUtils.dpToPx(3f))
            .setLifecycleRegistry(lifecycle)
            .setAdapter(bannerAdapter)
            .setIndicatorSliderColor(
                binding.bannerViewPager.context.resources.getColor(R.color.indicator_unselected_color),
                binding.bannerViewPager.context.resources.getColor(R.color.indicator_selected_color)
            ).create(items);
    }
}
