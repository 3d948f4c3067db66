/*
 * Base fragment that builds the screen through a ViewBinding and adds a visibility signal on top
 * of the fragment lifecycle. Subclasses supply the binding, then get initViews and initObservers
 * once per created view. The hooks onBecameVisible and onBecameHidden are driven by both the
 * user-visible hint and pause/resume, with userVisible recording the last state reported. A
 * rebuild flag written on save and read back in onCreate tells subclasses that the fragment was
 * restored.
 */
package app.wallpaper.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.BaseFragment

abstract class BaseBindingFragment<Binding : ViewBinding> : BaseFragment() {

    private var _binding: Binding? = null
    private var viewCreated = false
    private var userVisible = false
    // True when the fragment was restored from a saved instance state
    private var rebuildRequested = false
    private val rebuildKeyName = "rebuildKey"

    /**
     * Throws when read before onCreateView or after onDestroyView, since _binding is null outside
     * that window.
     */
    val binding get() = _binding!!

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): Binding

    protected open fun initViews() {

    }

    protected open fun initObservers() {

    }

    open fun onBecameVisible() {

    }

    open fun onBecameHidden() {

    }

    protected fun isRebuildRequested() = rebuildRequested

    protected fun clearRebuildFlag() {
        rebuildRequested = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rebuildRequested = if (savedInstanceState != null) {
            // The key is read once and then removed from the bundle.
            savedInstanceState.getBoolean(rebuildKeyName).also {
                savedInstanceState.remove(rebuildKeyName)
            }
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = createBinding(inflater, container).also {
        _binding = it
        // The binding is stored first, so initViews and initObservers can read binding.
        initViews()
        initObservers()
        viewCreated = true
        // Setting the hint again reruns setUserVisibleHint now that viewCreated is true, so the
        // visibility checks there apply to this view.
        if (userVisibleHint) {
            userVisibleHint = true
        }
    }.root

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Reports hidden only if visible was last reported, so each onPause/onResume pair yields
        // at most one callback each way.
        if (userVisibleHint && userVisible) {
            setVisibleState(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !userVisible) {
            setVisibleState(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Always true here, which is how onCreate recognises a restored instance.
        outState.putBoolean(rebuildKeyName, true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hint changes before the view exists are ignored; onCreateView replays them.
        if (viewCreated) {
            if (!userVisible && isVisibleToUser && isResumed) {
                setVisibleState(true)
            } else if (userVisible && !isVisibleToUser) {
                setVisibleState(false)
            }
        }
    }

    private fun setVisibleState(visible: Boolean) {
        // userVisible is updated before the callback runs, so the guards in onPause, onResume and
        // setUserVisibleHint see the new state.
        userVisible = visible
        if (visible) {
            onBecameVisible()
        } else {
            onBecameHidden()
        }
    }

}
