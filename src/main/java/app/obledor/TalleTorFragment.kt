/*
 * Shows resources from TalleTorResViewModel in a vertical RecyclerView, with an empty view holding
 * a Lottie progress animation until data arrives. initView builds the views and subscribes to the
 * view model's textArts data. Each onVisible call asks the view model to load. A non-empty result
 * stops the progress animation, hides the empty view and gives the list to the adapter. hasResumed
 * makes the first resume or unhide only set the flag, and later ones refresh the adapter's types.
 * A background view is shown while the list scrolls mostly vertically and fades when the scroll
 * state changes.
 */
package app.obledor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talletor.TalleTorResourceAdapter
import app.wallpaper.ui.LazyLoadFragment
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import talletor.ui.viewmodel.TalleTorResViewModel
import kotlin.math.abs

class TalleTorFragment : LazyLoadFragment() {
    private val viewModel: TalleTorResViewModel by viewModels()
    private var adapter: TalleTorResourceAdapter? = null
    private var scrollBackground: View? = null

    private var emptyView: View? = null
    private var progressView: LottieAnimationView? = null
    private var recyclerView2: RecyclerView? = null

    /**
     * Shared by onResume and onHiddenChanged, so whichever shows the fragment first only sets it
     * and does not refresh, and every later show calls refreshAdapter.
     */
    private var hasResumed = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_text_art
    }

    override fun initView(view: View) {
        initViews(view)
        observeData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (hasResumed) {
                refreshAdapter()
            } else {
                hasResumed = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasResumed) {
            refreshAdapter()
        } else {
            hasResumed = true
        }
    }

    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    private fun initViews(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        progressView = emptyView?.findViewById(R.id.progress)
        recyclerView2 = view.findViewById(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(context)
        recyclerView2?.layoutManager = layoutManager

        // Stays null when no context is attached, and every later use of adapter is null-safe.
        adapter = context?.let { TalleTorResourceAdapter(it) }
        recyclerView2?.adapter = adapter

        scrollBackground = view.findViewById(R.id.view_scroll_bg)
        recyclerView2?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int,
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Each state change, including the start of a drag, starts a three-second fade
                    // to 0.4 alpha and replaces the end listener, which then hides the view. Alpha
                    // is not raised again here, so a background shown again stays at 0.4.
                    scrollBackground?.animate()?.alpha(0.4f)?.setDuration(3000)
                        ?.setListener(
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    scrollBackground?.visibility = View.INVISIBLE
                                }
                            },
                        )
                }

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Shows the background only when vertical movement is larger, for example dy
                    // 10 and dx 3 give 7 > 0, while equal movement leaves it unchanged.
                    if (abs(
                            dy.toDouble(),
                        ) - abs(dx.toDouble()) > 0
                    ) {
                        scrollBackground?.visibility = View.VISIBLE
                    }
                }
            },
        )
    }

    fun observeData() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed. A null or empty
        // list leaves the empty view and progress animation as they are.
        viewModel.textArts.observe(viewLifecycleOwner) { resources ->
            resources ?: return@observe
            if (!resources.isEmpty()) {
                progressView?.cancelAnimation()
                emptyView?.visibility = View.GONE
                adapter?.setResources(resources)
            }
        }
    }

    private fun loadData() {
        viewModel.loadData()
    }

    private fun refreshAdapter() {
        adapter?.updateTypes()
    }
}
