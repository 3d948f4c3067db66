/*
 * Turns its image about its center to show the minute of the current hour.
 */
package clock.widget

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import java.util.Calendar

class MinuteHand(
	texture: Texture,
) : Image(texture), TimeListener {
	override fun layout() {
		super.layout()
		setOrigin(getWidth()/2,getHeight()/2)
	}
	private var angle = 0f
	private val calendar: Calendar = Calendar.getInstance()
	override fun onTimeChanged(timeMillis: Long) {
		calendar.timeInMillis = timeMillis
		// At minute 20 the rotation is −120°; seconds are ignored, so the hand jumps once per
		// minute.
		angle = -(calendar.get(Calendar.MINUTE) * 6f)
		setRotation(angle)
	}
}
