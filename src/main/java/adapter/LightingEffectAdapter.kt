/*
 * Lists a key-style section and a lighting-effect section in one RecyclerView, tracking one
 * highlighted style and one highlighted effect by adapter position. loadStyleItems has to run
 * first: it clears the list and builds the titles and style rows, after which setEffects appends
 * the effects and highlights index 5. Clicks only notify the weakly held listener; highlights move
 * when selectEffect or selectStyle is called. reportSaveEvents logs the current effect name and
 * style to analytics, and selecting the already highlighted style applies it as the keyboard
 * button style.
 */
package adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import app.ui.viewholder.ButtonStyleViewHolder
import app.ui.viewholder.LightingEffectViewHolder
import app.ui.viewholder.LightingTitleViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingEffect
import com.raltanor.model.LightingEffectTitle
import com.bralerix.application.AppContextHolder
import app.home.IntWrapper
import keyboard.theme.CustomizeThemeHelper
import java.lang.ref.WeakReference
import listeners.LightingEffectListener
import event.EventParams

/**
 * Rows are a title, three IntWrapper rows, a second title, then the effects. The first effect
 * therefore sits at index 5.
 */
class LightingEffectAdapter(listener: LightingEffectListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<Any> = ArrayList()
    private val listenerRef = WeakReference(listener)
    private val styleTitleViewType = 0
    private val styleViewType = 1
    private val effectViewType = 2
    /**
     * Minimum gap, in milliseconds, between two accepted effect clicks.
     */
    private val clickIntervalMs = 1000
    private var lastClickTime = 0L
    /**
     * Adapter position of the highlighted effect; -1 until setEffects sets it to 5.
     */
    private var selectedEffect = -1
    /**
     * Adapter position of the highlighted style row, within rows 1 to 3.
     */
    private var selectedStyle = 0

    private fun setTouchArea(
        view: View, top: Int, bottom: Int, left: Int, right: Int, parentView: View
    ) {
        // getHitRect gives the view's bounds in its parent's coordinates, the frame TouchDelegate
        // works in; each side is then widened by the given pixels.
        val rect = Rect()
        view.getHitRect(rect)
        rect.top -= top
        rect.bottom += bottom
        rect.left -= left
        rect.right += right
        // A parent holds only one TouchDelegate, so each call replaces the previous one on that
        // parent.
        parentView.touchDelegate = TouchDelegate(rect, view)
    }

    private fun getSelectedEffect(): LightingEffect? {
        // Values below 5 are read as offsets into the effect section, so 0 reads items[5], the
        // first effect; 5 or more are adapter positions.
        return if (selectedEffect < 5) {
            // Out of range gives null and no effect event; an entry of another type makes the cast
            // throw.
            items.getOrNull(this.selectedEffect + 5) as LightingEffect?
        } else {
            items.getOrNull(this.selectedEffect) as LightingEffect?
        }
    }

    fun reportSaveEvents() {
        getSelectedEffect()?.let { effect ->
            val builder = EventParams.EventParamsBuilder()
            builder.put("name", effect.name.toString())
            Analytics.instance.logEventWithParams("diy_effect_save", builder.build(), 2)
        }

        val builder = EventParams.EventParamsBuilder()
        // Style rows sit at 1 to 3, so subtracting 1 gives 0, 1 or 2: position 1 logs none, 2 logs
        // stroke, and 3 or any other value logs fill.
        when (selectedStyle - 1) {
            0 -> builder.put("name", "none")
            1 -> builder.put("name", "stroke")
            else -> builder.put("name", "fill")
        }
        Analytics.instance.logEventWithParams("diy_keystyle_save", builder.build(), 2)
    }

    private fun onEffectClick(adapter: LightingEffectAdapter, position: Int, item: LightingEffect, view: View) {
        if (adapter.selectedEffect == position) {
            return
        }

        val nowClickTime = System.currentTimeMillis()
        // Example: clicks at 10000 ms and 10600 ms are 600 ms apart, under 1000, so the second is
        // dropped and lastClickTime stays 10000.
        if (nowClickTime - adapter.lastClickTime < adapter.clickIntervalMs) {
            return
        }
        adapter.lastClickTime = nowClickTime

        // The position passed is the adapter position, which includes the five leading rows.
        adapter.listenerRef.get()?.onEffectSelected(
            item,
            position,
            false
        )
    }

    private fun onStyleClick(
        position: Int,
        adapter: LightingEffectAdapter,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        // Only a different style reaches the listener; re-selecting the highlighted one is handled
        // by selectStyle.
        if (position == adapter.selectedStyle) {
            return
        }
        adapter.listenerRef.get()?.onEffectSelected(holder, position, false)
    }

    fun setEffects(lightingEffectList: List<LightingEffect>) {
        // Highlights the first effect row on the assumption that loadStyleItems already added the
        // five leading rows; effects are appended, not replaced.
        selectedEffect = 5
        items.addAll(lightingEffectList)
        notifyDataSetChanged()
    }

    fun loadStyleItems() {
        // Clears the whole list, effects included, so setEffects has to follow to show effects
        // again.
        items.clear()
        var title =
            AppContextHolder.getInstance().context.resources.getString(R.string.selected_style)
        items.add(LightingEffectTitle(title))

        items.add(IntWrapper(R.drawable.button_style_1))
        items.add(IntWrapper(R.drawable.button_style_2))
        items.add(IntWrapper(R.drawable.button_style_3))
        // Preselects the middle style row.
        selectedStyle = 2

        title = AppContextHolder.getInstance().context.resources.getString(R.string.keypress_effect)
        items.add(LightingEffectTitle(title))
    }

    fun selectEffect(position: Int) {
        if (position < 0 || position > itemCount) {
            return
        }
        // Effects follow the five header and style rows
        if (selectedEffect < 5) {
            // While nothing valid is highlighted the argument is an offset into the effects, so 0
            // becomes position 5; afterwards it is an adapter position.
            selectedEffect = position + 5
            notifyItemChanged(selectedEffect)
        } else {
            if (selectedEffect == position) {
                return
            }
            val lastPos = selectedEffect
            selectedEffect = position
            // Example: moving from 5 to 7 repaints rows 5 and 7.
            notifyItemChanged(lastPos)
            notifyItemChanged(position)
        }
    }


    fun selectStyle(position: Int) {
        if (position < 0 || position > itemCount) {
            return
        }

        if (selectedStyle < 1) {
            // Below 1 the argument is an offset into the style rows, so 0 becomes position 1;
            // afterwards it is an adapter position.
            selectedStyle = position + 1
            notifyItemChanged(selectedStyle)
        } else {
            if (selectedStyle == position) {
                // Selecting the highlighted style again applies it to the keyboard instead of
                // repainting.
                applyKeystyle(selectedStyle - 1)
                return
            }
            val lastPos = selectedStyle
            selectedStyle = position
            notifyItemChanged(lastPos)
            notifyItemChanged(selectedStyle)
        }
    }

    private fun applyKeystyle(style: Int) {
        // Mapping by row: position 1 gives button style 1, position 3 gives 0, and position 2 or
        // any other gives 3.
        when (style) {
            0 -> CustomizeThemeHelper.setButtonStyle(1)
            2 -> CustomizeThemeHelper.setButtonStyle(0)
            else -> CustomizeThemeHelper.setButtonStyle(3)
        }
    }

    private fun expandTouchArea(
        view: View,
        top: Int,
        bottom: Int,
        left: Int,
        right: Int
    ) {
        // The view must be attached to a parent View; otherwise this cast throws.
        val parentView = view.parent as View
        // Posting runs setTouchArea later on the UI thread, after the current bind has returned.
        parentView.post { setTouchArea(view, top, bottom, left, right, parentView) }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Entries of any other type also get the effect view type.
        return if (item is LightingEffectTitle) this.styleTitleViewType else if (item is IntWrapper) this.styleViewType
        else if (item is LightingEffect) this.effectViewType else this.effectViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LightingTitleViewHolder) {
            val title = items[position] as LightingEffectTitle
            holder.bind(title)
            // Clears any earlier listener so title rows do not react to clicks.
            holder.itemView.setOnClickListener(null)
        } else if (holder is LightingEffectViewHolder) {
            val effectItem = items[position] as LightingEffect
            holder.bind(effectItem, selectedEffect == position)
            holder.itemView.setOnClickListener { view -> onEffectClick(this, position, effectItem, view) }
        } else if (holder is ButtonStyleViewHolder) {
            val style = items[position] as IntWrapper
            holder.bind(style, selectedStyle == position)
            // Widens the style button's tap target by 40 pixels on every side through its parent's
            // TouchDelegate.
            expandTouchArea(holder.buttonImage, 40, 40, 40, 40)
            holder.buttonImage.setOnClickListener { view -> onStyleClick(position, this, holder, view) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == styleViewType) {
            ButtonStyleViewHolder.create(
                inflater, parent
            )
        } else if (viewType == styleTitleViewType) {
            LightingTitleViewHolder.create(
                inflater, parent
            )
        } else {
            LightingEffectViewHolder.create(
                inflater, parent
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
