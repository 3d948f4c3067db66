/*
 * Converts SlotUnit to and from JSON the same way the Slot mapper does: parse walks one object,
 * and parseField sets a field for each of five exact, case-sensitive keys, ignoring any others.
 * serialize writes the keys in a fixed order, leaves out null strings and always writes both
 * integer levels.
 */
package com.synovik.mediation.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

public class `SlotUnit$$JsonObjectMapper` : JsonMapper<SlotUnit>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): SlotUnit? {
        var instance = SlotUnit()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            // A non-object token, for example a null inside a slotUnits array, yields null.
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: SlotUnit, fieldName: String?, jsonParser: JsonParser) {
        if ("adSource" == fieldName) {
            instance.adSource = jsonParser.getValueAsString(null)
        } else if ("adtype" == fieldName) {
            instance.adtype  = jsonParser.getValueAsString(null)
        } else if ("impressLevel" == fieldName) {
            // Jackson's valueAsInt gives 0 for values it cannot convert, the same as a missing
            // key.
            instance.impressLevel = jsonParser.valueAsInt
        } else if ("reqLevel" == fieldName) {
            instance.reqLevel = jsonParser.valueAsInt
        } else if ("unitId" == fieldName) {
            instance.unitId = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(slotUnit: SlotUnit, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (slotUnit.adSource != null) {
            jsonGenerator.writeStringField("adSource", slotUnit.adSource)
        }
        if (slotUnit.adtype != null) {
            jsonGenerator.writeStringField("adtype", slotUnit.adtype)
        }
        // Example: a unit parsed from {"unitId":"u1","reqLevel":2} is written as
        // {"impressLevel":0,"reqLevel":2,"unitId":"u1"}, because the two null strings are left out
        // and the levels never are.
        jsonGenerator.writeNumberField("impressLevel", slotUnit.impressLevel)
        jsonGenerator.writeNumberField("reqLevel", slotUnit.reqLevel)
        if (slotUnit.unitId != null) {
            jsonGenerator.writeStringField("unitId", slotUnit.unitId)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
