/*
 * Converts Slot to and from JSON with Jackson's streaming parser and generator. parse walks one
 * object and passes each key to parseField, which fills slotId, slotUnits and times. SlotUnit
 * elements go through the SlotUnit mapper held in the companion. serialize writes the same three
 * keys and leaves out null values.
 */
package com.synovik.mediation.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

public class `Slot$$JsonObjectMapper` : JsonMapper<Slot>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): Slot? {
        var instance = Slot()
        // At the start of a stream there is no current token yet, so the parser is advanced once.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // Any other value, such as a JSON null or an array, gives null. skipChildren steps
            // over an array or object, so the parser ends on its closing token.
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // skipChildren acts only when the current token still opens an object or array. Values
            // parseField did not read, including those of unknown keys, are therefore skipped,
            // while an array it consumed is left at END_ARRAY and untouched.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: Slot, fieldName: String?, jsonParser: JsonParser) {
        var list: ArrayList<SlotUnit>
        if ("slotId" == fieldName) {
            instance.slotId = jsonParser.getValueAsString(null)
        } else if ("slotUnits" == fieldName) {
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                list = ArrayList<SlotUnit>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    
                    val mapper = COM_SYNOVIK_MEDIATION_MODEL_SLOTUNIT__JSONOBJECTMAPPER
                    list.add(mapper.parse(jsonParser))
                }
                instance.slotUnits = list
            } else {
                // A non-array value, for example "slotUnits": null, clears the list instead of
                // leaving it unchanged.
                instance.slotUnits = null
            }
        } else {
            if ("times" == fieldName) {
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    var arrayList: ArrayList<Int?> = ArrayList<Int?>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        // Nulls are kept by position: [5, null, 7] parses to [5, null, 7], though
                        // serialize writes it back as [5, 7].
                        arrayList.add(if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt)
                    }
                    instance.times = arrayList
                    return
                }
                instance.times = null
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(slot: Slot, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false, only the fields are written, into an object the caller has
        // already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (slot.slotId != null) {
            jsonGenerator.writeStringField("slotId", slot.slotId)
        }
        val list = slot.slotUnits
        if (list != null) {
            jsonGenerator.writeFieldName("slotUnits")
            jsonGenerator.writeStartArray()
            for (slotUnit in list) {
                if (slotUnit != null) {
                    COM_SYNOVIK_MEDIATION_MODEL_SLOTUNIT__JSONOBJECTMAPPER.serialize(slotUnit, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        val times = slot.times
        if (times != null) {
            jsonGenerator.writeFieldName("times")
            jsonGenerator.writeStartArray()
            for (num in times) {
                if (num != null) {
                    jsonGenerator.writeNumber(num.toInt())
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val COM_SYNOVIK_MEDIATION_MODEL_SLOTUNIT__JSONOBJECTMAPPER: JsonMapper<com.synovik.mediation.model.SlotUnit> = LoganSquare.mapperFor(SlotUnit::class.java)
    }
}
