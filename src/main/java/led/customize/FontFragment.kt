/*
 * Shows a five-column grid of fonts backed by a fragment-scoped CustomizeFontsViewModel, and sends
 * taps back to that view model. initView builds the RecyclerView, spacing and FontAdapter before
 * it registers the LiveData observers, so each observer finds the adapter already in place.
 * onVisible then starts the progress animation and asks the view model to load. Local fonts go
 * through prependFontInfos and server fonts through appendFontInfos, selection and progress come
 * back as positions, and a failed download shows a toast.
 */
package led.customize

import adapter.FontAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.font.FontInfo
import com.bralerix.ui.GridSpacingDecoration
import listeners.FontListener
import app.wallpaper.ui.LazyLoadFragment
import config.store.DimenUtils
import customize.viewmodel.CustomizeFontsViewModel
import customize.viewmodel.CustomizeFontsViewModelFactory
import kotlin.math.abs

class FontFragment : LazyLoadFragment(), FontListener {

    private var adapter: FontAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var progressView: LottieAnimationView? = null
    private var scrollBackground: View? = null
    /**
     * The factory gets the fixed argument "theme", and viewModels scopes the instance to this
     * fragment, so it outlives a re-created view.
     */
    private val viewModel: CustomizeFontsViewModel by viewModels {
        CustomizeFontsViewModelFactory("theme")
    }
    /**
     * Kept between setupRecycler calls so the same decoration object is reused rather than
     * rebuilt.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_customize_led_material
    }

    override fun initView(rootView: View) {
        setupRecycler(rootView)
        observeFonts()
    }

    /**
     * Only the first non-empty local font list in observeFonts cancels this animation, so server
     * fonts alone leave it playing.
     */
    override fun onVisible() {
        progressView?.playAnimation()
        resetState()
    }

    /**
     * The adapter previews the tapped position at once, while the committed selection comes back
     * later through selectedPositionLive.
     */
    override fun onFontSelected(fontInfo: FontInfo, position: Int, isShow: Boolean) {
        adapter?.setPreviewPosition(position)
        viewModel.selectFont(fontInfo, position)
    }

    /**
     * Does nothing until initView has created the adapter.
     */
    fun refreshAdapter() {
        adapter?.reportSavedFont()
    }

    private fun resetState() {
        viewModel.loadFontsIfNeeded()
    }

    private fun observeFonts() {
        // Null or empty lists are skipped, so the empty view and its animation stay until real
        // fonts arrive.
        viewModel.localFontsLive.observe(viewLifecycleOwner) { fonts ->
            if (fonts.isNullOrEmpty()) return@observe
            progressView?.cancelAnimation()
            emptyView?.visibility = View.GONE
            adapter?.prependFontInfos(fonts)
        }

        viewModel.serverFontsLive.observe(viewLifecycleOwner) { fonts ->
            if (fonts.isNullOrEmpty()) return@observe
            emptyView?.visibility = View.GONE
            adapter?.appendFontInfos(fonts)
        }

        viewModel.selectedPositionLive.observe(viewLifecycleOwner) { position ->
            adapter?.setSelectedPosition(position)
        }

        // Only the item at the reported position is redrawn, not the whole list.
        viewModel.progressPositionLive.observe(viewLifecycleOwner) { position ->
            adapter?.refreshItem(position)
        }

        viewModel.downloadFailedLive.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                // The application context from AppContextHolder is used, so the toast does not
                // need this fragment's context.
                Toast.makeText(
                    AppContextHolder.getInstance().appContext,
                    R.string.download_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun setupRecycler(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        progressView = emptyView?.findViewById(R.id.progress)

        recyclerView = view.findViewById(R.id.recycler_view)
        // No span lookup is set, so each font takes one of the 5 columns. The 5 passed to
        // setTopSpacing matches this count.
        val gridLayoutManager = GridLayoutManager(context, 5)
        recyclerView?.layoutManager = gridLayoutManager

        // Builds the decoration only once, converting 5, 4 and 10 dp to pixels for the current
        // screen density.
        val decoration = itemDecoration ?: run {
            val space = DimenUtils.dp2px(requireContext(), 5f)
            val horizontalSpace = DimenUtils.dp2px(requireContext(), 4f)
            val topSpace = DimenUtils.dp2px(requireContext(), 10f)
            GridSpacingDecoration(space, space, horizontalSpace, horizontalSpace)
                .apply { setTopSpacing(topSpace, 5) }
        }
        // Removing before adding keeps a decoration from being attached twice, which would sum its
        // offsets and double the spacing.
        itemDecoration?.let {
            recyclerView?.removeItemDecoration(it)
        }
        itemDecoration = decoration
        recyclerView?.addItemDecoration(decoration)
        adapter = FontAdapter(this)
        recyclerView?.adapter = adapter
        scrollBackground = view.findViewById(R.id.view_scroll_bg)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Called on every state change, so each one requests a new fade, and the end listener
            // hides the view even if onScrolled made it visible during the fade.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fade the scroll background and hide it once the fade ends
                scrollBackground?.animate()
                    ?.alpha(0.4f)
                    ?.setDuration(3000)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            scrollBackground?.visibility = View.INVISIBLE
                        }
                    })
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only mostly vertical motion shows the background: dy 12 and dx 3 give 9 > 0 and
                // show it, while dx 12 and dy 3 give -9 and leave it unchanged.
                if (abs(dy) - abs(dx) > 0) {
                    scrollBackground?.visibility = View.VISIBLE
                }
            }
        })
    }
}
