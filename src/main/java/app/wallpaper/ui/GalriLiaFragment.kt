/*
 * Presents a bottom sheet where the user picks a daily or hourly shuffle frequency for a
 * photo-shuffle live wallpaper, then applies it. Applying downloads every image URL from the
 * arguments in parallel, builds a GalriLiaEntity JSON from the local file paths and the frequency,
 * and stores it as a preview preference before opening the system live-wallpaper picker. The
 * activity-result callback clears the preview and, on success, commits the pending JSON as the
 * active shuffle, broadcasts an update and dismisses. The host is told of success only from
 * onDismiss, and only when the picker returned OK.
 */
package app.wallpaper.ui

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.app.GalriLiaEntity
import com.bralerix.shader.service.GalriLiaWallpaperService
import com.bralerix.widget.ViewVisibility
import com.bralerix.widget.spinner.NiceSpinner
import app.binding.SetGalriLiaBinding
import app.manager.Analytics
import app.ui.click.DebouncedClickListener
import ads.ui.AdSlotViewModelFactory
import ads.ui.NativeAdSlotViewModel
import config.store.PrefUtils
import event.EventParams
import spinner.SpinnerItemSelectedListener
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import base.BaseBottomSheetFragment

class GalriLiaFragment : BaseBottomSheetFragment<SetGalriLiaBinding>(),
		SpinnerItemSelectedListener
{

	private val viewModel: NativeAdSlotViewModel by viewModels { AdSlotViewModelFactory("themeNativeBanner", "static") }

	// Set only when the hosting context implements the interface, so a host that does not gets no
	// callback.
	private var listener: WallpaperAppliedListener? = null
	// Spinner position reduced modulo 2; a later position 3 would give 1 and be logged as hourly.
	private var frequency: Int = 0
	// JSON built after a successful download; it becomes the active shuffle only once the picker
	// returns RESULT_OK.
	private var pendingImageJson: String? = null
	private var wallpaperApplied = false

	// Registered as a field initializer because activity-result launchers must be registered
	// before the fragment is started.
	private val wallpaperLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result ->
		PrefUtils.putString("pref_photo_shuffle_preview", null)
		if (result.resultCode == android.app.Activity.RESULT_OK) {
			AppContextHolder.getInstance().getContext().sendBroadcast(Intent("android.intent.action.UPDATE_PHOTO_SHUFFLE"))
			onWallpaperSet()
		} else {
			showSetFailed()
		}
	}

	private fun onWallpaperSet() {
		pendingImageJson?.let { PrefUtils.putString("pref_photo_shuffle", it) }
		wallpaperApplied = true
		dismissAllowingStateLoss()
	}

	private fun showSetFailed() {
		Toast.makeText(AppContextHolder.getInstance().getContext(), getString(R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show()
		dismissAllowingStateLoss()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is WallpaperAppliedListener) {
			listener = context
		}
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		// Gating on the flag keeps failure and cancel dismissals from being reported as an applied
		// wallpaper.
		if (wallpaperApplied) {
			listener?.onWallpaperApplied()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Posted so the view has been attached to the sheet container; the isAdded check skips the
		// work if the fragment was removed before the post runs.
		view.post { expandSheetIfAdded(view) }
	}

	private fun expandSheetIfAdded(view: View) {
		if (!isAdded) return
		expandBottomSheet(view)
	}

	override fun onItemSelected(dialog: NiceSpinner, view: View?, position: Int, id: Long) {
		// 0 = daily, 1 = hourly
		frequency = position % 2
	}

	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SetGalriLiaBinding {
		return SetGalriLiaBinding.inflate(inflater, container, false)
	}

	override fun initViews() {
		binding.spinnerShuffleFrequency.setItems(
			arrayListOf(
				getString(R.string.daily_option),
				getString(R.string.hourly_option)
			)
		)
		binding.spinnerShuffleFrequency.setOnSpinnerItemSelectedListener(this)
		binding.tvSetAsWallpaper.setOnClickListener(DebouncedClickListener { onApplyClicked() })

		loadNativeBanner()
	}

	private fun loadNativeBanner() {
		// Ad display errors are swallowed so they cannot stop the sheet from opening.
		runCatching {
			viewModel.show(binding.adContainer)
		}
	}

	private fun expandBottomSheet(view: View) {
		runCatching {
			// Assumes the content view's parent is the sheet view; a failed cast is absorbed by
			// runCatching and the sheet keeps its default peek.
			val sheet = view.parent as View
			sheet.setBackgroundColor(Color.TRANSPARENT)
			val behavior = BottomSheetBehavior.from(sheet)
			// Peek height equal to the full screen height makes the sheet open fully expanded.
			behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
		}
	}

	private fun onApplyClicked() {
		ViewVisibility.gone(binding.groupSetGalriLiaContent)
		ViewVisibility.visible(binding.progressbarLoading)
		binding.progressbarLoading.playAnimation()

		val logBuilder = EventParams.newBuilder()
		arguments?.getString(EXTRA_NAME)?.let { logBuilder.put("name", it) }
		val freq = if (frequency == 0) "daily" else "hourly"
		logBuilder.put("frequency", freq)
		Analytics.getInstance().logEventFiltered("wallpaper_shuffle_set", logBuilder.build(), 2)

		val imageUrls = arguments?.getStringArrayList(EXTRA_IMAGE_URLS)
		// newInstance omits an empty list, so both a missing and an empty list land here and fail
		// immediately.
		if (imageUrls.isNullOrEmpty()) {
			showSetFailed()
			return
		}

		downloadAndApply(imageUrls)
	}

	private fun downloadAndApply(imageUrls: List<String>) {
		lifecycleScope.launch {
			runCatching {
				val appContext = context ?: AppContextHolder.getInstance().getContext()
				// Every download is started with async before any await, so the downloads overlap
				// and the list keeps the URL order.
				val files = imageUrls.map { url ->
					async { WallpaperSetter.downloadAndTransform(appContext, url) }
				}.map { it.await() }

				// A null file from any single URL fails the whole set; no partial shuffle is
				// stored.
				val failed = files.any { it == null }
				binding.progressbarLoading.cancelAnimation()
				ViewVisibility.invisible(binding.progressbarLoading)

				if (failed) {
					Toast.makeText(
						activity,
						getString(R.string.error_internet),
						Toast.LENGTH_LONG
					).show()
					dismissAllowingStateLoss()
				} else {
					val imagePaths = files.filterNotNull().map { it.absolutePath }
					val json = GalriLiaEntity(frequency, imagePaths).toJSONObject()
					pendingImageJson = json
					// Written before the picker opens, while the shuffle pref is left unchanged
					// until RESULT_OK.
					PrefUtils.putString("pref_photo_shuffle_preview", json)

					val componentName = ComponentName(
						AppContextHolder.getInstance().getContext(),
						GalriLiaWallpaperService::class.java
					)
					val launched = runCatching {
						launchLiveWallpaperPicker(componentName)
					}
					// The change-live-wallpaper intent is tried first; if it cannot be launched,
					// the generic chooser is tried with the same component.
					if (launched.isFailure) {
						// Fallback 1: chooser intent
						val chooserLaunched = runCatching {
							launchLiveWallpaperChooser(componentName)
						}
						// With both launches failed, no activity result arrives, so the preview
						// pref stays set and the sheet is not dismissed here.
						if (chooserLaunched.isFailure) {
							// Neither intent could be launched
							Toast.makeText(
								AppContextHolder.getInstance().getContext(),
								getString(R.string.wallpaper_set_failed),
								Toast.LENGTH_SHORT
							).show()
						}
					}
				}
			}
		}
	}

	private fun launchLiveWallpaperPicker(componentName: ComponentName) {
		val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
			putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
		}
		wallpaperLauncher.launch(intent)
	}

	private fun launchLiveWallpaperChooser(componentName: ComponentName) {
		val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).apply {
			putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
		}
		wallpaperLauncher.launch(intent)
	}

	interface WallpaperAppliedListener {
		fun onWallpaperApplied()
	}

	companion object {
		private const val EXTRA_IMAGE_URLS = "image_urls"
		private const val EXTRA_NAME = "name"

		fun newInstance(imageUrls: ArrayList<String>?, name: String?): GalriLiaFragment {
			val fragment = GalriLiaFragment()
			val args = Bundle()
			// Only a non-empty list is stored; the name is always put, even when null.
			if (imageUrls != null && imageUrls.isNotEmpty()) {
				args.putStringArrayList(EXTRA_IMAGE_URLS, imageUrls)
			}
			args.putString(EXTRA_NAME, name)
			fragment.arguments = args
			return fragment
		}
	}
}
