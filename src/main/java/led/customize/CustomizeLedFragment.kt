/*
 * Shows a three-column grid of background images from a view model and lets the user pick a
 * gallery image, crop it, and hand it to the view model as a local background. initView builds the
 * views and then subscribes to the view model's LiveData, and onVisible starts the spinner and
 * asks for data. Each LiveData update goes to the adapter: a new list, a refreshed item, a
 * selection, or a failure toast. The adapter calls back through CustomizeListener: openGallery
 * starts the pick launcher, whose result opens the cropper, and the cropped result is stored
 * through the view model. onBackgroundSelected goes straight to the view model.
 */
package led.customize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lottie.EventLogger
import app.wallpaper.ui.LazyLoadFragment
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.customize.model.Background
import com.bralerix.ui.GridSpacingDecoration
import com.bralerix.ui.ImageScissorActivity
import adapter.BackgroundAdapter
import config.store.DimenUtils
import customize.viewmodel.CustomizeBackgroundsViewModel
import androidx.activity.result.contract.ActivityResultContracts
import listeners.CustomizeListener
import kotlin.math.abs

class CustomizeLedFragment : LazyLoadFragment(), CustomizeListener {

    private var progressView: LottieAnimationView? = null
    private var emptyView: View? = null

    private var recyclerView: RecyclerView? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var adapter: BackgroundAdapter? = null

    private var scrollBackground: View? = null

    private val viewModel: CustomizeBackgroundsViewModel by viewModels()

    // Picks an image from the gallery and hands it to the cropper
    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onImagePicked(result) }

    // Receives the cropped image
    private val cropImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onGalleryImageResult(result) }

    /**
     * Overridden hook that supplies the layout this fragment inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_customize_led_material
    }

    private fun setupViews(view: View) {
        // The spinner is looked up inside the empty view, so hiding the empty view also hides the
        // spinner.
        progressView = view.findViewById<View>(R.id.empty_view)?.findViewById(R.id.progress)
        emptyView = view.findViewById(R.id.empty_view)

        recyclerView = view.findViewById(R.id.recycler_view)

        val layoutManager = GridLayoutManager(context, 3)
        // Items of view type 0 fill the whole row (3 spans) and all other items take 1 span. A
        // type-0 row therefore stands alone, while the rows after it hold three items each.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter?.getItemViewType(position) == 0) {
                    3
                } else 1
            }
        })
        recyclerView?.layoutManager = layoutManager

        // The decoration is created once per fragment instance and reused when the view is
        // rebuilt. The else branch removes it first so the same RecyclerView never ends up with it
        // added twice.
        if (itemDecoration == null) {
            // Horizontal offsets are 5dp and vertical offsets are 4dp, with an extra 10dp top
            // spacing. The top spacing is passed with 3, which matches the grid's column count.
            val offsetX = DimenUtils.dpToPx(context, 5f)
            val offsetY = DimenUtils.dpToPx(context, 4f)
            val decoration = GridSpacingDecoration(offsetX, offsetX, offsetY, offsetY)
            decoration.setTopSpacing(
                DimenUtils.dpToPx(
                    context,
                    10f
                ), 3
            )
            itemDecoration = decoration
        } else {
            recyclerView?.removeItemDecoration(itemDecoration!!)
        }
        recyclerView?.addItemDecoration(itemDecoration!!)

        // The adapter receives this fragment as its listener, so item taps come back through
        // openGallery and onBackgroundSelected.
        adapter = BackgroundAdapter(this)
        recyclerView?.adapter = adapter

        scrollBackground = view.findViewById(R.id.view_scroll_bg)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change starts a 3000 ms fade toward 0.4 alpha, and the view
                // is made invisible when the fade ends.
                scrollBackground?.animate()?.alpha(0.4f)?.setDuration(3000)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            scrollBackground?.visibility = View.INVISIBLE
                        }
                    })
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The view is shown again only when vertical movement beats horizontal movement.
                // For example, dy=12 and dx=3 gives 9 > 0, so it is shown, while dy=2 and dx=5 is
                // ignored.
                if (abs(dy) - abs(dx) > 0) {
                    scrollBackground?.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    /**
     * Cancelled picks or picks without a URI do nothing. Otherwise the cropper gets the image plus
     * a ViewportRatio of keyboard width over height, with the width converted to float first so
     * the division is not integer division. For example, 1080/360 gives 3.0.
     */
    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        val data = result.data
        val imageUri = data?.data
        if (imageUri != null) {
            // Stops here if the fragment is no longer attached to an activity.
            val context = activity ?: return
            val intent = ImageScissorActivity.createIntent(context, imageUri)
            intent.putExtra(
                "ViewportRatio",
                EventLogger.getKeyboardWidth().toFloat() / EventLogger.getKeyboardHeight()
            )
            cropImageLauncher.launch(intent)
        }
    }

    /**
     * Handles the cropper's result. Only an OK result with a URI reaches the view model.
     */
    private fun onGalleryImageResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        val data = result.data
        val uri = data?.data
        if (uri != null) {
            viewModel.setLocalBackgroundImage(uri)
        }
    }

    private fun observeViewModel() {
        viewModel.backgroundGroups.observe(viewLifecycleOwner) { backgroundGroups ->
            if (backgroundGroups.isNullOrEmpty()) {
                return@observe
            }
            progressView?.cancelAnimation()
            emptyView?.visibility = View.GONE
            adapter?.updateData(backgroundGroups)
        }

        viewModel.downloadPosition.observe(viewLifecycleOwner, Observer<Int> { position ->
            adapter?.refreshItem(position)
        })

        viewModel.downloadFailed.observe(viewLifecycleOwner, Observer<Boolean> { isFailed ->
            if (isFailed) {
                Toast.makeText(
                    AppContextHolder.getInstance().getContext(),
                    R.string.download_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // The emitted value is used as the adapter position to select.
        viewModel.selectedPosition.observe(viewLifecycleOwner, Observer<Int> { count ->
            adapter?.selectItem(count)
        })
    }

    /**
     * Any exception from launching, such as ActivityNotFoundException when no app handles
     * ACTION_PICK, is swallowed without telling the user.
     */
    override fun openGallery() {
        try {
            pickImageLauncher.launch(
                Intent(Intent.ACTION_PICK, null)
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            )
        } catch (exception: Exception) {
        }
    }

    /**
     * Views are set up before observing so that LiveData updates find the adapter already created.
     */
    override fun initView(rootView: View) {
        setupViews(rootView)
        observeViewModel()
    }

    /**
     * Runs on every visibility change, restarting the spinner and requesting the data again.
     */
    override fun onVisible() {
        progressView?.playAnimation()
        viewModel.loadBackgroundsData()
    }

    /**
     * Scroll listeners are removed before the view is torn down, so they stop touching views that
     * are being destroyed.
     */
    override fun onDestroyView() {
        recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    /**
     * Only the background and group index are forwarded. isOnline does not affect the call.
     */
    override fun onBackgroundSelected(background: Background, groupIndex: Int, isOnline: Boolean) {
        viewModel.selectBackground(background, groupIndex)
    }

    /**
     * Only calls reportSaveBackground on the view model; the adapter and the loaded data are not
     * touched here.
     */
    fun reloadBackgrounds() {
        viewModel.reportSaveBackground()
    }
}
