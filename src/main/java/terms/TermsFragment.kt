/*
 * A lazily loaded tab that lists phrase sections in a vertical RecyclerView fed by the view
 * model's terms LiveData. initView wires the list and its observer, and onVisible asks the view
 * model to load. Each non-empty result stops the progress animation, hides the empty view and
 * replaces the adapter's items. Resumes after the first one ask the adapter to refresh its item
 * types.
 */
package terms

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.terms.TermsResourcesAdapter
import app.wallpaper.ui.LazyLoadFragment
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import terms2.TermsViewModel

/**
 * The phrases tab: the sections from remote config "common_terms" and the built-in ones.
 */
class TermsFragment : LazyLoadFragment() {
    private val viewModel: TermsViewModel by viewModels()
    private var adapter: TermsResourcesAdapter? = null
    private var emptyView: View? = null
    private var progressView: LottieAnimationView? = null
    /**
     * False until the first onResume, so the refresh is skipped on the first resume.
     */
    private var hasResumed = false

    override fun getLayoutId(): Int = R.layout.fragment_text_art

    override fun initView(rootView: View) {
        emptyView = rootView.findViewById(R.id.empty_view)
        progressView = emptyView?.findViewById(R.id.progress)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = TermsResourcesAdapter(requireContext())
        recyclerView.adapter = adapter
        // The observer is tied to the view's lifecycle; null or empty results are ignored, so the
        // empty view and its animation stay up until real data comes.
        viewModel.terms.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) return@observe
            progressView?.cancelAnimation()
            emptyView?.visibility = View.GONE
            adapter?.setItems(it.toMutableList())
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Called on each onVisible, so data is requested again every time the tab is shown.
        viewModel.loadData()
    }

    override fun onResume() {
        super.onResume()
        // The first resume only sets the flag; later ones refresh the added marks.
        if (hasResumed) adapter?.updateResourceTypes() else hasResumed = true
    }
}
