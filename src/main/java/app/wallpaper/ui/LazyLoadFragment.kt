/*
 * Fragment base that inflates its layout once, reuses it, and tells subclasses when it becomes
 * visible or hidden. It counts as visible only while the user-visible hint is set and the fragment
 * is resumed, and the isVisible flag limits callbacks to real changes.
 */
package app.wallpaper.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class LazyLoadFragment : BaseRecyclerFragment() {
    private lateinit var rootView: View
    private var isVisible = false
    private var viewCreated = false


    private fun dispatchVisibility(visible: Boolean) {
        isVisible = visible
        if (visible) onVisible() else onInvisible()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Later calls reuse the view inflated the first time, but initView still runs on every
        // call.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        initView(rootView)
        viewCreated = true
        // Setting the hint again now that viewCreated is true lets setUserVisibleHint dispatch
        // onVisible for a fragment that was marked visible before its view existed.
        if (userVisibleHint) {
            userVisibleHint = true
        }
        return rootView
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint && isVisible) {
            dispatchVisibility(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isVisible) {
            dispatchVisibility(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists, hint changes are only recorded, and onCreateView replays them.
        if (!viewCreated) return
        if (!isVisible && isVisibleToUser) dispatchVisibility(true)
        else if (isVisible && !isVisibleToUser) dispatchVisibility(false)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)

    open fun onVisible() {
    }

    open fun onInvisible() {
    }
}
