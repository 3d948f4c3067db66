/*
 * Shows lighting effects in a 12-column grid where each cell's width depends on its item type,
 * backed by a fragment-scoped CustomizeEffectsViewModel. initView sets up spacing, the span
 * lookup, the layout manager and the LightingEffectAdapter before it observes LiveData, so each
 * observer reaches an existing adapter. onVisible starts the progress animation and asks the view
 * model to load effects. Every non-empty effects list is handed to the adapter, and the selection
 * and download positions are passed to selectEffect and selectStyle.
 */
package led.customize

import adapter.LightingEffectAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingEffect
import com.raltanor.model.LightingEffectTitle
import com.bralerix.ui.GridSpacingDecoration
import app.home.IntWrapper
import listeners.LightingEffectListener
import app.wallpaper.ui.LazyLoadFragment
import config.store.DimenUtils
import customize.viewmodel.CustomizeEffectsViewModel
import kotlin.math.abs

class LightingEffectFragment : LazyLoadFragment(), LightingEffectListener {

    private var adapter: LightingEffectAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var progressView: LottieAnimationView? = null
    private var scrollBackground: View? = null
    private val viewModel: CustomizeEffectsViewModel by viewModels()
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_customize_led_material
    }

    override fun initView(rootView: View) {
        setupRecycler(rootView)
        observeEffects()
    }

    override fun onVisible() {
        progressView?.playAnimation()
        resetState()
    }

    /**
     * Unlike the font screen, the adapter is not touched here, so the highlight changes only when
     * selectedPosition emits.
     */
    override fun onEffectSelected(effect: Any, position: Int, isShow: Boolean) {
        viewModel.selectEffect(effect, position)
    }

    /**
     * Does nothing until initView has created the adapter.
     */
    fun refreshEffects() {
        adapter?.reportSaveEvents()
    }

    private fun resetState() {
        viewModel.loadEffectsData()
    }

    private fun observeEffects() {
        // Null or empty lists are skipped, so the animation keeps playing until effects arrive. On
        // each non-empty list the adapter loads its style items before the effects are set.
        viewModel.effects.observe(viewLifecycleOwner) { effects ->
            if (effects.isNullOrEmpty()) return@observe
            progressView?.cancelAnimation()
            emptyView?.visibility = View.GONE
            adapter?.loadStyleItems()
            adapter?.setEffects(effects)
        }

        viewModel.selectedPosition.observe(viewLifecycleOwner) { position ->
            adapter?.selectEffect(position)
        }

        // A download position is sent to selectStyle, not to selectEffect.
        viewModel.downloadPosition.observe(viewLifecycleOwner) { position ->
            adapter?.selectStyle(position)
        }
    }

    private fun setupRecycler(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        progressView = emptyView?.findViewById(R.id.progress)

        recyclerView = view.findViewById(R.id.recycler_view)

        // Reused across calls. The 12 passed to setTopSpacing must match the grid's span count.
        val decoration = itemDecoration ?: run {
            val space = DimenUtils.dp2px(requireContext(), 5f)
            val horizontalSpace = DimenUtils.dp2px(requireContext(), 4f)
            val topSpace = DimenUtils.dp2px(requireContext(), 10f)
            GridSpacingDecoration(space, space, horizontalSpace, horizontalSpace)
                .apply { setTopSpacing(topSpace, 12) }
        }
        // Removing before adding keeps a decoration from being attached twice, which would sum its
        // offsets and double the spacing.
        itemDecoration?.let {
            recyclerView?.removeItemDecoration(it)
        }
        itemDecoration = decoration
        recyclerView?.addItemDecoration(decoration)

        // Spans on a 12-column grid: effects take 3, titles a full row, wrappers 4
        val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the adapter field when layout runs, so it always uses the current adapter.
                // If the adapter or its items is null, the item is null and falls through to the
                // default of 3.
                val item = adapter?.items?.get(position)
                // On 12 columns, 3 fits four effects in a row, 12 gives a title a row of its own,
                // and 4 fits three wrappers in a row.
                return if (item is LightingEffect) {
                    3
                } else if (item is LightingEffectTitle) {
                    12
                } else if (item is IntWrapper) {
                    4
                } else {
                    3
                }
            }
        }
        // The span count must stay 12 to match the span sizes above and the value passed to
        // setTopSpacing.
        val gridLayoutManager = GridLayoutManager(context, 12)
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup)
        recyclerView?.layoutManager = gridLayoutManager
        adapter = LightingEffectAdapter(this)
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
                // show it, while a sideways scroll leaves it unchanged.
                if (abs(dy) - abs(dx) > 0) {
                    scrollBackground?.visibility = View.VISIBLE
                }
            }
        })
    }
}
