/*
 * Shows a list from ZalleRioListViewModel in a RecyclerView and hides the loading view once
 * non-empty data arrives. initView wires the views and the observer, and each onVisible asks the
 * view model to load again. Resume or unhide events after the first one refresh the adapter's
 * added state. A scroll listener shows a background view during mostly vertical scrolls and fades
 * it out on scroll state changes.
 */
package zallerio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zallerio.viewmodel.ZalleRioListViewModel
import app.wallpaper.ui.LazyLoadFragment
import zallerio.adapter.ZalleRioStoreAdapter
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R

class ZalleRioFragment : LazyLoadFragment() {

    private val viewModel: ZalleRioListViewModel by viewModels()

    private var progressView: LottieAnimationView? = null
    private var emptyView: View? = null
    private var recyclerView: RecyclerView? = null

    private var hasResumed = false
    private var adapter: ZalleRioStoreAdapter? = null
    private var scrollBackground: View? = null

    private fun setupViews(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        progressView = emptyView?.findViewById(R.id.progress)
        recyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        // Stays null when the fragment has no context; every later use is null-safe.
        adapter = context?.let { ZalleRioStoreAdapter(it) }
        recyclerView?.adapter = adapter
        scrollBackground = view.findViewById(R.id.view_scroll_bg)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fade the scroll background out and hide it once the fade ends
                scrollBackground
                        ?.animate()
                        ?.alpha(0.4f)
                        ?.setDuration(3000)
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                scrollBackground?.visibility = View.INVISIBLE
                            }
                        })
            }

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only scrolls with more vertical than horizontal movement show the background: dy
                // 10 with dx 2 does, dx 10 with dy 2 does not.
                if (Math.abs(dy) - Math.abs(dx) > 0) {
                    scrollBackground?.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun initView(rootView: View) {
        setupViews(rootView)
        observeCoolFonts()
    }

    override fun onVisible() {
        super.onVisible()
        refreshData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_cool_font

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The first of onResume or an unhide only sets the shared flag; each later one
            // refreshes the adapter.
            if (hasResumed) startAdapterAnimation() else hasResumed = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasResumed) startAdapterAnimation() else hasResumed = true
    }

    fun observeCoolFonts() {
        // Observing with viewLifecycleOwner needs the fragment's view to exist, and delivery stops
        // when that view is destroyed.
        viewModel.coolFonts.observe(viewLifecycleOwner) {
            // Null or empty lists are ignored, so the progress and empty views stay shown.
            if (it.isNullOrEmpty()) return@observe
            progressView?.cancelAnimation()
            emptyView?.visibility = View.GONE
            adapter?.setData(it)
        }
    }

    private fun refreshData() {
        viewModel.loadData()
    }

    private fun startAdapterAnimation() {
        adapter?.refreshAddedState()
    }
}
