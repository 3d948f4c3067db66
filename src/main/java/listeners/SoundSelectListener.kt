package listeners

import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound

/** Told when a key sound row is tapped. */
interface SoundSelectListener {
    fun onSoundSelected(sound: Sound, position: Int, selected: Boolean)
}
