/*
 * Shows static wallpapers in a paging list. The first page replaces the list and hides the
 * progress view. Later pages are appended when the load-more module asks for them, and the view
 * model's state ends or completes each load-more round. A tap passes the position to the view
 * model, whose selected value opens that wallpaper in StaticCustomWallpaperActivity.
 */
package com.bralerix.wallpaper.custom

import android.os.Bundle
import androidx.activity.viewModels
import ads.ui.StaticWallpaperViewModel
import app.binding.DiyListBinding
import app.home.WallpaperCardAdapter
import app.loadmore.LoadState
import base.BaseBindActivity
import com.bralerix.widget.gone

/**
 * The DIY wallpaper's first step: the static wallpapers to write on; a tap opens the editor.
 */
class DiyListActivity : BaseBindActivity<DiyListBinding>() {

    private val viewModel: StaticWallpaperViewModel by viewModels()
    private val adapter by lazy { WallpaperCardAdapter() }

    override fun createBinding() = DiyListBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.moreRV.adapter = adapter.also {
            it.loadMoreModule.setOnLoadMoreListener { viewModel.loadMoreData() }
            it.loadMoreModule.isEnableLoadMore = true
        }
        adapter.setOnItemClickListener { _, _, position -> viewModel.selectWallpaper(position) }
        binding.ivClose.setOnClickListener { finish() }

        viewModel.wallpapers.observe(this) { wallpapers ->
            binding.progress.gone()
            adapter.setList(wallpapers)
        }
        viewModel.moreWallpapers.observe(this) { adapter.addData(it) }
        // Any state other than End completes the round and keeps load more active, while End stops
        // further requests.
        viewModel.state.observe(this) { state ->
            if (state == LoadState.End) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }
        viewModel.selected.observe(this) { StaticCustomWallpaperActivity.launch(this, it) }
        viewModel.loadData()
    }
}
