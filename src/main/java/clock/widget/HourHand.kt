/*
 * Turns its image about its center to show the 12-hour time; the center origin is set in layout
 * once the size is known.
 */
package clock.widget

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import java.util.Calendar

class HourHand(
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
		// At 3:30, 3·30 + 30/2 gives 105, so the rotation is −105°, i.e. clockwise.
		angle = -(calendar.get(Calendar.HOUR) * 30 + calendar.get(Calendar.MINUTE) / 2f)
		setRotation(angle)
	}
}
