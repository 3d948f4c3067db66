/*
 * Turns its image about its center to show the current second.
 */
package clock.widget

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import java.util.Calendar

class SecondHand(
	texture: Texture
) : Image(texture), TimeListener {
	override fun layout() {
		super.layout()
		setOrigin(getWidth()/2,getHeight()/2)
	}
	private var angle = 0f
	private val calendar: Calendar = Calendar.getInstance()
	override fun onTimeChanged(timeMillis: Long) {
		calendar.timeInMillis = timeMillis
		// At 15.5 s the rotation is −93°; updates come once per second, so the fraction reflects
		// only when the update ran.
		angle = -((calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000f) * 6f)
		setRotation(angle)
	}

}
