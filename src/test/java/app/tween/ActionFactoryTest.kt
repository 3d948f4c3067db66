/*
 * Runs the hidden action and then the shown action from ActionFactory on a bare libGDX actor, one
 * 16 ms act each, and checks that visibility turns off and then back on.
 */
package app.tween

import com.badlogic.gdx.scenes.scene2d.Actor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionFactoryTest {

    @Test
    fun theClockSeparatorBlinksThroughHiddenAndShownActions() {
        val separator = Actor()
        separator.addAction(ActionFactory.hidden())
        separator.act(0.016f)
        assertFalse(separator.isVisible)

        separator.addAction(ActionFactory.shown())
        separator.act(0.016f)
        assertTrue(separator.isVisible)
    }
}
