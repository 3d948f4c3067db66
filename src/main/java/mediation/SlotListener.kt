/*
 * Callback that receives the list of slots once they are ready; as a fun interface it accepts a
 * lambda.
 */
package mediation

import com.synovik.mediation.model.Slot

fun interface SlotListener {
    fun onSlotsReady(slots: List<Slot>)
}
