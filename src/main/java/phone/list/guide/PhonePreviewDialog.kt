/*
 * Shows a bottom sheet with a horizontally scrolling carousel of six phone images and a pulsing
 * action button that logs an analytics event and opens the call page. onViewCreated fills the item
 * list before setupRecyclerView hands it to the adapter, since reading the lateinit list first
 * would throw. One animator drives both the button's scale and the carousel's drift, and
 * onDestroyView cancels it. When shown, the dialog is undimmed and transparent, and outside
 * touches do not close it.
 */
package phone.list.guide

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import app.binding.PhoneGuideDialogBinding
import app.keyboard.util.ActivityTracker
import app.manager.Analytics
import phoneshow.adapter.GuideItem
import phoneshow.adapter.InfinitePagerAdapter
import base.BaseBottomSheetFragment
import event.EventParams

class PhonePreviewDialog : BaseBottomSheetFragment<PhoneGuideDialogBinding>() {

    class PhonePreviewAdapter(imgItems: MutableList<GuideItem>) :
        InfinitePagerAdapter(imgItems)

    private lateinit var items: MutableList<GuideItem>
    private lateinit var mAdapter: InfinitePagerAdapter
    private lateinit var mAnimator: ValueAnimator

    private fun initItems() {
        // The list is created only on first use; the six entries are then appended to it.
        if (!::items.isInitialized) {
            items = mutableListOf()
        }
        items.add(GuideItem(R.drawable.phone_1))
        items.add(GuideItem(R.drawable.phone_2))
        items.add(GuideItem(R.drawable.phone_3))
        items.add(GuideItem(R.drawable.phone_4))
        items.add(GuideItem(R.drawable.phone_5))
        items.add(GuideItem(R.drawable.phone_6))
        binding.actionText.setOnClickListener {
            val builder = EventParams.EventParamsBuilder()
            builder.put("source", "popup")
            Analytics.getInstance().logEventFiltered("call_enter", builder.build(), 2)
            // A missing or differently typed bottom activity throws here; the exception is
            // swallowed and the dialog still dismisses.
            try {
                (ActivityTracker.getBottomActivity() as NavigationActivityNew).openCallPage()
            } catch (e: Exception) {}
            dismiss()
        }
    }

    /**
     * Starts at Int.MAX_VALUE / 2 = 1073741823 so the carousel has room to scroll far in either
     * direction.
     */
    private fun setupRecyclerView() {
        val carouselLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = carouselLayoutManager

        mAdapter = PhonePreviewAdapter(items)
        binding.recyclerView.adapter = mAdapter

        // 初始定位到中间
        binding.recyclerView.scrollToPosition(Int.MAX_VALUE / 2)
    }

    private fun startPulseAnimation() {
        // Scale runs from 1.0 to 1.06 in 500 ms and back, so one full pulse takes 1 s and repeats
        // until cancelled.
        mAnimator = ValueAnimator.ofFloat(1.0f, 1.06f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 500
            addUpdateListener { anim ->
                val scale = anim.animatedValue as Float
                binding.actionText.scaleX = scale
                binding.actionText.scaleY = scale
                // Each animation frame also scrolls the carousel 1 pixel to the right, so its
                // drift speed follows the frame rate, about 60 px/s at 60 fps.
                binding.recyclerView.scrollBy(1, 0)
            }
        }
        mAnimator.start()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): PhoneGuideDialogBinding {
        return PhoneGuideDialogBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItems()
        initViews()
        setupRecyclerView()
        startPulseAnimation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the update listener would keep touching binding views after the view is
        // destroyed.
        mAnimator.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { d ->
            val bd = d as? BottomSheetDialog
            bd?.window?.apply {
                val lp = attributes.apply {
                    dimAmount = 0f
                }
                // Assigning attributes back is what makes the window apply the changed dimAmount.
                attributes = lp
            }
            bd?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.background = null
            bd?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            bd?.setCanceledOnTouchOutside(false)
        }
        return dialog
    }
}
