/*
 * Lists Sound rows for a RecyclerView with one selected index, which becomes the first row once a
 * list is set. A click on an unselected row reports the sound to the weakly held
 * SoundSelectListener. The highlight moves only when setSelectedPosition is called, which redraws
 * just the old and new rows. getSelectedSound returns the sound at the selected index, or null
 * when there is none.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.LightingSoundViewHolder
import listeners.SoundSelectListener
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound
import java.lang.ref.WeakReference

class SoundAdapter(listener: SoundSelectListener) : RecyclerView.Adapter<LightingSoundViewHolder>() {

    private val sounds = mutableListOf<Sound>()
    /**
     * Weak reference, so once the listener is collected, clicks do nothing.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * -1 until the first setSounds or setSelectedPosition call sets an index.
     */
    private var selectedPosition = -1
    private var previewPosition = -1

    // 设置音效列表
    fun setSounds(soundList: List<Sound>) {
        // Replaces all rows, but an existing selected index is kept as it was across the
        // replacement.
        sounds.clear()
        sounds.addAll(soundList)
        // 确保总有一个选中的项目
        if (selectedPosition < 0) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        if (position < 0 || position >= itemCount) {
            return
        }

        when {
            selectedPosition < 0 -> {
                // 首次设置
                selectedPosition = position
                notifyItemChanged(position)
            }
            selectedPosition == position -> {
                // 相同位置不需要更新
                return
            }
            else -> {
                val lastSelected = selectedPosition
                selectedPosition = position
                notifyItemChanged(lastSelected)
                notifyItemChanged(position)
            }
        }
    }

    fun refreshItem(position: Int) {
        if (position < 0 || position >= itemCount) return
        notifyItemChanged(position)
    }

    // 获取当前选中的音效
    fun getSelectedSound(): Sound? {
        // The range check makes -1 or an index past a shorter list return null instead of
        // throwing.
        return if (selectedPosition >= 0 && selectedPosition < sounds.size) {
            sounds[selectedPosition]
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightingSoundViewHolder {
        return LightingSoundViewHolder.create(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: LightingSoundViewHolder, position: Int) {
        val sound = sounds[position]

        holder.bind(sound, selectedPosition == position)
        // The position compared and reported here is the one captured when this row was bound.
        holder.itemView.setOnClickListener { view ->
            if (selectedPosition == position) return@setOnClickListener

            listenerRef.get()?.onSoundSelected(sound, position, false)
        }
    }

    override fun getItemCount(): Int {
        return sounds.size
    }

    fun setPreviewPosition(newPosition: Int) {
        previewPosition = newPosition
    }
}
