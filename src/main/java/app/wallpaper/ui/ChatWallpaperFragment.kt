/*
 * Shows a chat-wallpaper preview for one Wallpaper passed in through the fragment arguments. It
 * lets the user unlock it with a reward ad, with coins or through the VIP screen, then "applies"
 * it by saving the image to the device gallery. onCreate derives wallpaperKey, and
 * updateUnlockState hands that key and the image URL to ContentApplyViewModel, whose applyStatus
 * decides which unlock, apply or applied controls are visible. Ad and coin unlocks both end in
 * hasUnlock. The apply button runs reqPermissions, downloadImage and saveImageToGallery before
 * markApplied. The flags selectUnlock, hasApply and imageLoaded carry state between click
 * handlers, observers and activity results.
 */
package app.wallpaper.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.adconfig.HashUtils
import app.binding.ChatWallpaperBinding
import app.manager.Analytics
import app.wallpaper.UnlockState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.shader.ChatWallpaperHelpActivity
import com.bralerix.shader.ThemeApplySuccessAct
import com.bralerix.vip.VipSquareActivity
import ads.ui.ContentApplyViewModel
import ads.ui.RewardAdViewModel
import config.store.ConfigManager
import config.store.KeyValueStore
import config.store.PrefUtils
import event.EventParams
import gems.GemBalanceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.products.Subscribes
import toast.ToastHelper
import java.io.File

/**
 * Binding is inflated by createBinding; observers are registered through the initObservers
 * override, and click listeners are attached in initState after the view exists.
 */
class ChatWallpaperFragment : BaseBindingFragment<ChatWallpaperBinding>() {

    private val chatViewModel: ContentApplyViewModel by viewModels()
    /**
     * Request code for the VIP screen, matched again in onActivityResult.
     */
    private val vipCode = 5001

    private val coinViewModel: RewardAdViewModel by viewModels()
    /**
     * Observed in initObservers, where true is handled as a balance too low for chatPrice and
     * false as a spend that succeeded.
     */
    private val coinOb = GemBalanceImpl.instance.insufficientCoins()

    private var wallpaper: Wallpaper? = null
    private var chat: String? = null
    /**
     * Read once when the fragment is constructed; the same value is shown on the coin button and
     * passed to spend.
     */
    private val chatPrice = ConfigManager.getInstance().getString("theme_chat_price").toInt()

    private var wallpaperTitle: String? = null
    private var wallpaperKey: String? = null
    private var source: String? = null


    companion object {
        /**
         * Stores the wallpaper and source under the same keys that onCreate reads back.
         */
        fun newInstance(wallpaper: Wallpaper, source: String?): ChatWallpaperFragment {
            return ChatWallpaperFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("wallpaper", wallpaper)
                    putString("source", source)
                }
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ChatWallpaperBinding {
        return ChatWallpaperBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, wallpaper and source stay null, so the title and lock checks below
        // work on null values.
        arguments?.run {
            wallpaper = getParcelable("wallpaper")
            source = getString("source")
        }
        wallpaperTitle = wallpaper?.title

        // Branches are tested in order and the first substring match wins, so a title containing
        // both "bear" and "stitch" gets the "bear" key; any other title falls back to an md5 of
        // the title.
        wallpaperKey = when {
            wallpaperTitle?.contains("error") == true -> "acca3779423b4970a2f454a24616d69c"
            wallpaperTitle?.contains("bear") == true -> "0531b5d83b764dd69ccc741d1694b28d"
            wallpaperTitle?.contains("stitch") == true -> "488a037ce796446ab607c0d347054708"
            wallpaperTitle?.contains("spiderman") == true -> "f9829c2449f448afba26c33aa02f5f6a"
            else -> HashUtils.md5(wallpaper?.title)
        }


        // The reward ad is preloaded only for non-subscribers, who are the only users shown the
        // watch-video button.
        if (!Subscribes.isSubscribed()) {
            coinViewModel.loadRewardAd()
        }
    }

    /**
     * Set when the state becomes UNLOCK, so a VIP result only shows the success toast if the page
     * was actually locked.
     */
    private var hasApply = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs until one of the Glide listener callbacks below stops it.
        binding.progressAnimation.playAnimation()
        // Stored so that updateUnlockState, downloadImage and the save file name all use the same
        // URL as the preview.
        chatImageUrl = wallpaper?.chat
        Glide.with(this)
            .load(chatImageUrl)
            .placeholder(R.drawable.wallpaper_placeholder_corners_12dp)
            .listener(object : RequestListener<Drawable> {
                // Both callbacks hide the loader, reveal the chat overlay and set imageLoaded, so
                // showTag works after a failure too. Returning false leaves Glide to place the
                // resource or its fallback into previewImage.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressAnimation.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                    imageLoaded = true
                    binding.chatWallpaperOn.visibility = View.VISIBLE
                    binding.chatWallpaperOn.setImageResource(R.drawable.chatwallpaper)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.progressAnimation.cancelAnimation()
                    binding.loadingLayout.visibility = View.GONE
                    imageLoaded = true
                    binding.chatWallpaperOn.visibility = View.VISIBLE
                    binding.chatWallpaperOn.setImageResource(R.drawable.chatwallpaper)
                    return false
                }
            })
            .into(binding.previewImage)

        // Runs before initState, so the visibility of the unlock controls is set before their
        // listeners are attached.
        updateUnlockState()
        initState()
    }

    override fun initObservers() {
        // A reward that was earned counts as an ad unlock, so hasUnlock receives false.
        coinViewModel.rewardEarned.observe(this) {
            if (it == true) {
                hasUnlock(false)
            }
        }
        coinViewModel.adLoading.observe(this) { loading ->
            if (loading == true) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.load_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // While the reward is closed, a progress bar takes the place of the "free with ad" label.
        coinViewModel.rewardClosed.observe(this) { closed ->
            binding.tvFreeWithAd.visibility =
                if (closed == true) View.INVISIBLE else View.VISIBLE
            binding.progressBar.visibility =
                if (closed == true) View.VISIBLE else View.GONE
        }
        chatViewModel.applyStatus.observe(this) {
            when (it) {
                UnlockState.UNLOCK -> {
                    binding.unlockLayout.unlockContainer.isVisible = true
                    binding.viewApplyActionBg.visibility = View.INVISIBLE
                    binding.tvApply.visibility = View.INVISIBLE
                    binding.ivApplyComplete.visibility = View.INVISIBLE
                    hasApply = true
                }
                UnlockState.APPLY -> {
                    binding.unlockLayout.unlockContainer.isVisible = false
                    binding.watchVideoLayout.visibility = View.GONE
                    binding.viewApplyActionBg.visibility = View.VISIBLE
                    binding.tvApply.visibility = View.VISIBLE
                    binding.ivApplyComplete.visibility = View.INVISIBLE
                }
                UnlockState.APPLIED -> {
                    // The success screen opens only when the view model reports this is not a
                    // first apply. The phone guide pref is set only for pages opened from "home"
                    // where the pref is not already set.
                    if (!chatViewModel.isFirstApply()) {
                        if (!PrefUtils.getBoolean("pref_phone_guide", false)) {
                            if (source == "home") {
                                PrefUtils.putBoolean("pref_phone_guide", true)
                            }
                        }

                        ThemeApplySuccessAct.start(requireContext())
                    }
                    binding.unlockLayout.unlockContainer.isVisible = false
                    binding.viewApplyActionBg.visibility = View.VISIBLE
                    binding.tvApply.visibility = View.GONE
                    binding.ivApplyComplete.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
        // Emissions that did not follow a coin-button tap are ignored. Any emission that gets past
        // this gate clears selectUnlock, so one tap is handled at most once.
        coinOb.observe(this) { e ->
            if (!selectUnlock) {
                return@observe
            }
            if (e == true) {
                ToastHelper.show(requireContext(), resources.getString(R.string.not_enough_coin))
                openC()
            } else if (e == false) {
                hasUnlock(true)
            }
            selectUnlock = false
        }
    }

    private var chatImageUrl: String? = null

    private fun initState() {
        binding.watchVideoLayout.setOnClickListener { v -> gotoAd(v) }
        binding.unlockLayout.unlockVipLayout.setOnClickListener { v -> gotoVip(v) }
        binding.ivHelp.setOnClickListener { v -> gotoChatWallpaperHelp(v) }
        binding.tvApply.setOnClickListener { v -> apply(v) }
        binding.unlockLayout.coinWallpaperUnlock.setOnClickListener { v -> openCcAd(v) }
        binding.unlockLayout.unlockCoin.text = chatPrice.toString()
        // Tapping the preview icon toggles the chat overlay on and off over the wallpaper.
        binding.ivPreview.setOnClickListener { v -> showTag(v) }
    }

    private var isShow = true
    private var imageLoaded = false
    private fun showTag(v: View) {
        // Taps are ignored until the Glide request has finished either way.
        if (!imageLoaded) return
        Analytics.getInstance().logEvent("wallpaper_theme_show_click", 2)
        // isShow starts true, so the first tap hides the overlay and switches the icon to
        // preview_on.
        if (isShow) {
            isShow = false
            binding.ivPreview.setImageResource(R.drawable.preview_on)
            binding.chatWallpaperOn.visibility = View.INVISIBLE
        } else {
            isShow = true
            binding.ivPreview.setImageResource(R.drawable.preview_off)
            binding.chatWallpaperOn.visibility = View.VISIBLE
        }
    }

    private fun gotoChatWallpaperHelp(view: View) {
        ChatWallpaperHelpActivity.launch(requireActivity())
    }

    private fun openCcAd(v: View) {
        // The flag must be set before spend, so the coinOb observer acts on the emission that
        // spend causes.
        selectUnlock = true
        GemBalanceImpl.instance.spend(chatPrice)
    }

    private fun gotoAd(view: View) {
        coinViewModel.showRewardAd(viewLifecycleOwner)
    }

    private fun gotoVip(view: View) {
        val intent = VipSquareActivity.createIntent(requireContext(), "wallpaper_theme_detail")
        startActivityForResult(intent, vipCode)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the VIP screen refreshes the state. The toast appears only
        // if the UNLOCK state was seen before.
        if (requestCode == vipCode && resultCode == Activity.RESULT_OK) {
            if (hasApply) {
                showUnlockSuccess()
            }
            updateUnlockState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the lock state on every return to the page, for example after a
        // subscription or coin change elsewhere.
        updateUnlockState()
    }

    private fun updateUnlockState() {
        // A null wallpaper or lock gives null != 0, which is true, so a missing lock type is
        // passed as locked.
        chatViewModel.initPageState(wallpaperKey, chatImageUrl, wallpaper?.lock?.type != 0)
        // The watch-video button is shown only to non-subscribers while the unlock container is
        // visible; in every other case it is hidden.
        if (Subscribes.isSubscribed() || binding.unlockLayout.unlockContainer.visibility != View.VISIBLE) {
            binding.watchVideoLayout.visibility = View.GONE
        } else {
            if (binding.unlockLayout.unlockContainer.visibility == View.VISIBLE) {
                binding.watchVideoLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun showUnlockSuccess() {
        // Cleared so that a later VIP result does not repeat the toast.
        hasApply = false

        Toast.makeText(
            requireContext(), R.string.unlocked_successfully,
            Toast.LENGTH_SHORT
        ).show()
    }

    private var selectUnlock = false

    /**
     * @param coinUnlock true when the theme was unlocked with coins
     */
    private fun hasUnlock(coinUnlock: Boolean) {
        showUnlockSuccess()

        // Runs only while the limited-unlock pref key is absent. It stores the current
        // application_create_count under wallpaper.key unless that entry already holds -1, and an
        // entry that does not exist reads as 0.
        if (!PrefUtils.containsKey("pref_theme_icon_limited_unlock")) {
            val createApplication = KeyValueStore.getInt(wallpaper?.key, 0)
            if (createApplication != -1) {
                KeyValueStore.putInt(
                    wallpaper?.key,
                    PrefUtils.getInt("application_create_count")
                )
            }
        }
        val event = EventParams.EventParamsBuilder()

        wallpaperTitle?.let {
            event.put("name", it)
        }
        // The analytics event name depends on the unlock path; the title is attached as "name"
        // when present.
        if (coinUnlock) {
            Analytics.getInstance().logEventFiltered(
                "wallpaper_theme_chat_coin_unlock", event.build(), 2
            )
        } else {
            Analytics.getInstance().logEventFiltered(
                "wallpaper_theme_chat_unlock", event.build(), 2
            )
        }
        // The view model records the unlock under the same key passed to initPageState.
        chatViewModel.unlock(wallpaperKey, "chat")
    }

    private fun apply(view: View) {
        // Disabled to block repeated taps. It is re-enabled on the permission-denied path, after
        // the save finishes and on a Glide load failure.
        view.isEnabled = false

        reqPermissions()
    }

    private suspend fun saveImageToGallery(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): Uri? {
        // MediaStore insert and the JPEG write run on the IO dispatcher; the caller resumes with
        // the resulting Uri.
        return withContext(Dispatchers.IO) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")

                // On Android 10 and later, the entry goes under Pictures with IS_PENDING set to 1,
                // so it stays hidden until written. Older versions set an absolute DATA path
                // ending in ".jpg" and create the folder and file first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+ 保存到公共目录 (Pictures)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                } else {
                    // Android 9及以下保存到外部存储
                    val filePath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}/$fileName.jpg"
                    put(MediaStore.MediaColumns.DATA, filePath)
                    val file = File(filePath)
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                }
            }

            // 插入媒体库
            val resolver = context.contentResolver
            // insert can return null; then nothing is written, null is returned, and the caller
            // shows the download-failed toast.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                // JPEG at quality 100, written only if an output stream could be opened.
                resolver.openOutputStream(it)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
                // Clearing IS_PENDING publishes the finished image to other apps on Android 10 and
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(it, contentValues, null, null)
                }
            }
            uri
        }
    }

    private fun reqPermissions() {
        // Same code that onRequestPermissionsResult checks for.
        val permissionRequestCode = 100
        // Below Android 13 the fragment asks for WRITE_EXTERNAL_STORAGE, and from 13 on for
        // READ_MEDIA_IMAGES. When the needed permission is already granted, the download starts at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                permissionRequestCode
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), permissionRequestCode)
        } else {
            downloadImage()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        if (requestCode == 100) {
            // Only one permission is ever requested, so only the first result is checked; an empty
            // result (cancelled request) counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadImage()
            } else {
                showDownloadFailed()
                binding.tvApply.isEnabled = true
            }
        }
    }

    fun showDownloadFailed() {
        Toast.makeText(requireContext(), getString(R.string.download_chat_wallpaper_failed), Toast.LENGTH_LONG).show()
    }

    private fun downloadImage() {
        // Fetches the full bitmap from the same URL as the preview, rather than reusing the
        // preview drawable.
        Glide.with(this)
            .asBitmap()
            .load(chatImageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The name is an md5 of the URL, a hyphen and the current millisecond
                        // time, so saving the same wallpaper twice creates two distinct entries.
                        val displayName =
                            "${HashUtils.md5(chatImageUrl)}-${System.currentTimeMillis()}"
                        val uri = saveImageToGallery(requireContext(), resource, displayName)
                        if (uri != null) {
                            trackDownload()
                            // The page is marked applied only when the gallery insert returned a
                            // Uri.
                            chatViewModel.markApplied()
                        } else {
                            showDownloadFailed()
                        }
                        binding.tvApply.isEnabled = true
                    }
                }

                // Nothing is held beyond the callback, so clearing needs no cleanup.
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    binding.tvApply.isEnabled = true
                    showDownloadFailed()
                }
            })
    }

    /**
     * Logs the download event with the wallpaper title as "name" when it is known.
     */
    private fun trackDownload() {
        val event = EventParams.EventParamsBuilder()

        wallpaperTitle?.let {
            event.put("name", it)
        }
        Analytics.getInstance().logEventFiltered(
            "wallpaper_theme_chat_download", event.build(), 2
        )
    }

    private fun openC() {
        // Opens the coin center after the not-enough-coins toast, passing "auto" and true.
        CoinCenterActivity.start(requireActivity(), "auto", true)
    }
}
