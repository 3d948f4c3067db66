/*
 * Callback contract that receives either the loaded slot list or a nullable error message.
 */
package ad.mediation2

import com.synovik.mediation.model.Slot

interface MediationListener {
    fun onSlotsLoaded(slots: List<Slot>)
    fun onError(error: String?)
}
