package com.bralerix.ad.config.model

import androidx.annotation.Keep
import com.synovik.mediation.model.Slot

/**
 * The mediation ad config answer: the ad slots and their units.
 */
@Keep
class AdConfigResponse {
    var data: Data? = null

    @Keep
    class Data {
        var adSlotList: List<Slot>? = null
    }
}
