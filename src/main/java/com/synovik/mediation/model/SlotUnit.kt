/*
 * Describes one unit entry of a Slot, with fields read and written by SlotUnit$$JsonObjectMapper
 * under the same key names. Absent keys leave adSource and adtype null, unitId empty and both
 * levels 0.
 */
package com.synovik.mediation.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SlotUnit {
    @JsonField public var reqLevel: Int = 0
    @JsonField @AdSource public var adSource: String? = null
    @JsonField @AdType public var adtype: String? = null
    @JsonField public var unitId: String = ""
    @JsonField public var impressLevel: Int = 0

    override fun toString(): String {
        // Strings are quoted as they stand, so a null adSource prints as adSource='null'.
        return "SlotUnit{" +
                "reqLevel=" + reqLevel +
                ", adSource='" + adSource + '\''.toString() +
                ", adtype='" + adtype + '\''.toString() +
                ", unitId='" + unitId + '\''.toString() +
                ", impressLevel=" + impressLevel +
                '}'.toString()
    }
}
