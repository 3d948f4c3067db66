/*
 * Holds a slot's id, its SlotUnit list and a list of nullable integers named times. LoganSquare
 * maps each field to the JSON key of the same name through Slot$$JsonObjectMapper.
 */
package com.synovik.mediation.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Slot {
    @JsonField public var slotId: String = ""
    @JsonField public var slotUnits: List<SlotUnit>? = null
    @JsonField public var times: List<Int?>? = null

    override fun toString(): String {
        return "Slot{" +
                "slotId='" + slotId + '\''.toString() +
                ", slotUnits=" + slotUnits +
                ", times=" + times +
                '}'.toString()
    }
}
