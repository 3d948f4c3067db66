/*
 * Shows a four-column grid of sounds supplied by CustomizeSoundsViewModel, with a Lottie progress
 * animation inside an empty view until a non-empty list arrives. initView wires the views and the
 * LiveData observers, and onVisible restarts the animation and asks the view model to load. A tap
 * reaches onSoundSelected, which marks the adapter's preview item and hands the choice to the view
 * model. The view model then drives the adapter's selected item and item refreshes, and shows a
 * toast on failure. saveSound only logs the adapter's selected sound.
 */
package led.customize

import adapter.SoundAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import app.wallpaper.ui.LazyLoadFragment
import com.airbnb.lottie.LottieAnimationView
import com.halokeyboard.led.theme.rgb.R
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound
import com.bralerix.application.AppContextHolder
import com.bralerix.ui.GridSpacingDecoration
import config.store.DimenUtils
import customize.viewmodel.CustomizeSoundsViewModel
import event.EventParams
import kotlin.math.abs
import listeners.SoundSelectListener

class CustomizeMaterialFragment : LazyLoadFragment(), SoundSelectListener {
    private var emptyView: View? = null
    private var progressView: LottieAnimationView? = null
    private var soundsRecyclerView: RecyclerView? = null

    /**
     * Kept across setupViews calls so the same decoration object is reused instead of a new one
     * being built each time.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var soundAdapter: SoundAdapter? = null
    private var bgView: View? = null

    private val viewModel: CustomizeSoundsViewModel by viewModels()
    

    override fun getLayoutId(): Int {
        return R.layout.fragment_customize_led_material
    }

    override fun initView(rootView: View) {
        setupViews(rootView)
        observeViewModel()
    }

    private fun setupViews(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        progressView = emptyView?.findViewById(R.id.progress)
        soundsRecyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = GridLayoutManager(context, 4)
        soundsRecyclerView?.layoutManager = layoutManager
        val prevDecoration = itemDecoration
        val decoration = prevDecoration ?: GridSpacingDecoration(
            DimenUtils.dpToPx(context, 5f),
            DimenUtils.dpToPx(context, 5f),
            DimenUtils.dpToPx(context, 4f),
            DimenUtils.dpToPx(context, 4f)
        ).apply {
            setTopSpacing(DimenUtils.dpToPx(context, 10f), 4)
        }
        // The old decoration is removed before it is added, so a RecyclerView that is set up again
        // carries one copy and the spacing is not applied twice.
        prevDecoration?.let { soundsRecyclerView?.removeItemDecoration(it) }
        itemDecoration = decoration
        soundsRecyclerView?.addItemDecoration(decoration)
        soundAdapter = SoundAdapter(this)
        soundsRecyclerView?.adapter = soundAdapter
        bgView = view.findViewById(R.id.view_scroll_bg)
        soundsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll-state change fades the background to 0.4 alpha over 3000 ms, then
                // hides it. Each call replaces the previous animation listener.
                bgView?.animate()?.alpha(40f / 100)?.setDuration(3000)
                    ?.setListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                bgView?.visibility = View.INVISIBLE
                            }
                        })
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The background is shown only when the vertical move is larger than the
                // horizontal one. For example, dx=2 and dy=10 gives 8 > 0, so it is shown, while
                // dx=5 and dy=5 gives 0 and leaves it as it is.
                if (abs(dy) - abs(dx) > 0) {
                    bgView?.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onVisible() {
        progressView?.playAnimation()
        reloadSounds()
    }

    private fun observeViewModel() {
        viewModel.sounds.observe(viewLifecycleOwner) { sounds ->
            if (sounds.isNullOrEmpty()) return@observe
            progressView?.cancelAnimation()
            emptyView?.visibility = View.GONE
            soundAdapter?.setSounds(sounds)
        }
        viewModel.selectedIndex.observe(viewLifecycleOwner) { index ->
            soundAdapter?.setSelectedPosition(index)
        }
        // The index from downloadingIndex is passed to refreshItem so only that grid cell is
        // redrawn while its download state changes.
        viewModel.downloadingIndex.observe(viewLifecycleOwner) { index ->
            soundAdapter?.refreshItem(index)
        }
        viewModel.downloadFailed.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                // The toast shows only when the value is true and uses the application context
                // from AppContextHolder rather than the fragment's.
                Toast.makeText(
                    AppContextHolder.instance.context,
                    R.string.download_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun reloadSounds() {
        viewModel.loadSounds()
    }

    /**
     * Does nothing when the adapter has no selected sound. Otherwise it logs the sound's name
     * under "diy_sound_save".
     */
    fun saveSound() {
        soundAdapter?.getSelectedSound()?.let { sound ->
            val eventParams = EventParams.EventParamsBuilder()
            eventParams.put("name", sound.name)
            Analytics.getInstance().logEventFiltered("diy_sound_save", eventParams.build(), 2)
        }
    }

    override fun onSoundSelected(sound: Sound, position: Int, selected: Boolean) {
        // The adapter's preview position is updated first, then the sound and position go to the
        // view model, whose selectedIndex later updates the adapter's selection.
        soundAdapter?.setPreviewPosition(position)
        viewModel.selectSound(sound, position)
    }
}
