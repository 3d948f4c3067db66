/*
 * Shows one text-art resource passed in through the launching intent: its items go into a
 * two-column staggered grid, and the add, download, delete and copy controls follow the state of a
 * content view model. Clicks are forwarded to that view model, and its LiveData comes back through
 * the observers set up in observeViewModel. Those observers swap which action text is visible,
 * update the progress bar and title, and show or hide the banner ad. An interstitial may be shown
 * on entry and on back, with a chance read from ConfigManager. onStart and onStop are passed on to
 * the view model.
 */
package com.bralerix.talletor.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import ads.ui.TabAdController
import base.BaseBindActivity
import app.binding.TalleTorActivityBinding
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.talletor.model.TalleTorResources
import com.bralerix.ui.KeyboardNewTryActivity
import config.store.ColorArrays
import config.store.ConfigManager
import app.manager.Analytics
import app.talletor.TalleTorAdapter
import app.keyboard.util.ShareUtils
import app.keyboard.util.StatusBarStyler
import talletor.ui.viewmodel.DownloadState
import talletor.ui.viewmodel.TalleTorContentViewModel
import talletor.ui.viewmodel.TalleTorContentViewModelFactory

class TalleTorContentActivity : BaseBindActivity<TalleTorActivityBinding>(), View.OnClickListener {
    private var adapter: TalleTorAdapter? = null

    companion object {
        val mExtraKey = "text_art_resouces"
        fun createIntent(context: Context, talleTor: TalleTorResources): Intent {
            val intent = Intent(context, TalleTorContentActivity::class.java)
            // This putExtra overload only compiles if TalleTorResources is Parcelable or
            // Serializable.
            intent.putExtra(mExtraKey, talleTor)
            return intent
        }
    }

    // ViewModels - 使用属性委托实现懒加载
    private val contentViewModel: TalleTorContentViewModel by viewModels {
        // The factory lambda runs lazily on first access to contentViewModel, which happens in
        // onCreate, so the launching intent is already set.
        TalleTorContentViewModelFactory(intent)
    }

    private val bannerViewModel: NativeAdSlotViewModel by viewModels {
        AdSlotViewModelFactory("themeNativeBanner", "talletor")
    }

    private val adViewModel: TabAdController by viewModels()

    private fun observeViewModel() {
        // 观察错误事件
        contentViewModel.hasError.observe(this) { dataError ->
            if (dataError) {
                Toast.makeText(AppContextHolder.getInstance().getContext(), R.string.connection_error_network, Toast.LENGTH_SHORT).show()
            }
        }

        // 观察文本艺术内容
        contentViewModel.content.observe(this) { textArts ->
            if (!textArts.isNullOrEmpty()) {
                binding.placeholderView.setBackgroundResource(R.drawable.img_placeholder_corners_12dp)
                adapter?.setTextArts(textArts)
            }
        }

        // 观察下载进度
        contentViewModel.progress.observe(this) { mProgress ->
            if (mProgress in 0..100) {
                binding.progress = mProgress
                binding.title = "$mProgress%"
            }
            if (mProgress == 100) {
                // This restores the download icon that the DOWNLOADING branch set to INVISIBLE.
                binding.downloadIcon.visibility = View.VISIBLE
            }
        }

        // 观察广告显示状态
        contentViewModel.showAd.observe(this) { isShow ->
            if (isShow) {
                bannerViewModel.show(binding.adContainer)
            } else {
                binding.adContainer.visibility = View.GONE
            }
        }

        // 观察下载状态
        contentViewModel.downloadState.observe(this) { state ->
            when (state) {
                DownloadState.ADD -> {
                    binding.saveText.visibility = View.VISIBLE
                    binding.loadingAnimation?.cancelAnimation()
                    binding.deleteText.visibility = View.GONE
                    binding.addedText.visibility = View.GONE
                    binding.copyText.visibility = View.GONE
                    binding.isVisible = false
                }
                DownloadState.DOWNLOAD -> {
                    binding.deleteText.visibility = View.VISIBLE
                    binding.addedText.visibility = View.GONE
                    binding.saveText.visibility = View.GONE
                    binding.copyText.visibility = View.GONE
                    binding.isVisible = false
                }
                DownloadState.ADDED -> {
                    binding.addedText.visibility = View.VISIBLE
                    binding.deleteText.visibility = View.GONE
                    binding.saveText.visibility = View.GONE
                    binding.copyText.visibility = View.GONE
                    binding.isVisible = false
                }
                DownloadState.DELETE -> {
                    binding.isVisible = false
                    binding.deleteText.visibility = View.GONE
                    binding.addedText.visibility = View.GONE
                    binding.saveText.visibility = View.GONE
                    binding.copyText.visibility = View.VISIBLE
                    binding.copyText.setBackgroundResource(R.drawable.bg_gradient_corners_12dp)
                }
                DownloadState.DOWNLOADING -> {
                    binding.isVisible = true
                    binding.downloadIcon.visibility = View.INVISIBLE
                    binding.loadingAnimation?.playAnimation()
                    binding.deleteText.visibility = View.GONE
                    // The scroll is posted so it runs after the layout pass for the newly visible
                    // progress views, which lets the scroll reach the new bottom.
                    binding.contentScroll.post {
                        binding.contentScroll.fullScroll(View.FOCUS_DOWN)
                    }
                    binding.saveText.visibility = View.GONE
                    binding.addedText.visibility = View.GONE
                    binding.copyText.visibility = View.GONE
                    binding.contentList.setBackgroundResource(R.drawable.img_placeholder_corners_12dp)
                }
                else -> {}
            }
        }

        // 观察退出事件
        contentViewModel.downloading.observe(this) { aBoolean ->
            if (aBoolean) {
                startActivity(KeyboardNewTryActivity.createIntent(this, true))
                finish()
            }
        }
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    private fun setupRecyclerView() {
        binding.setClickListener(this)
        // Two columns run vertically, and items of different heights are packed into whichever
        // column is shorter.
        binding.contentList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = TalleTorAdapter()
        binding.contentList.adapter = adapter
    }

    private fun showEnterAd() {
        // The random range is inclusive, so it gives 101 possible values; a config value of "30"
        // shows the ad when the roll is 0 through 29, which is 30 of 101 outcomes.
        val random: Int = (0..100).random()
        val enterPercent = ConfigManager.getInstance().getString("keyboard_enter_ad")
        // The config string is parsed with toInt, so a non-numeric value throws
        // NumberFormatException here.
        if (random < enterPercent.toInt()) {
            adViewModel.showAd(this)
        }
    }

    private fun showBackAd() {
        // This uses the same inclusive 0..100 roll as showEnterAd, compared against the
        // keyboard_back_ad config value instead.
        val random: Int = (0..100).random()
        val enterPercent = ConfigManager.getInstance().getString("keyboard_back_ad")
        if (random < enterPercent.toInt()) {
            adViewModel.showAd(this)
        }
    }

    override fun onBackPressed() {
        // The back-ad roll and possible show happen before super.onBackPressed() finishes the
        // activity.
        showBackAd()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The close button goes through onBackPressed, so it gets the same back-ad roll as the
            // system back key.
            R.id.iv_text_art_content_close -> onBackPressed()
            R.id.iv_text_art_share -> ShareUtils.shareText(this, getString(R.string.text_art_share_content))
            R.id.tv_text_art_add -> {
                // If ColorArrays.isAllowed returns false, the tap is ignored and the view model is
                // never told.
                if (!ColorArrays.isAllowed(this)) {
                    return
                }
                contentViewModel.onAdWatched()
            }
            R.id.tv_text_art_download -> contentViewModel.downloadTalleTor()
            R.id.tv_delete -> {
                contentViewModel.removeTalleTor()
                Analytics.getInstance().logEvent("sticker_talletor_delete", 2)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before the adapter is created. This is fine because LiveData
        // only delivers values once the lifecycle reaches STARTED, which is after onCreate has set
        // the adapter.
        observeViewModel()
        setupRecyclerView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The entry-ad roll runs in onPostCreate, after onCreate and onStart have both completed.
        showEnterAd()
    }

    override fun onStart() {
        super.onStart()
        contentViewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        contentViewModel.onStop()
    }

    override fun createBinding(): TalleTorActivityBinding {
        return TalleTorActivityBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "TalleTorActivity"
    }
}
