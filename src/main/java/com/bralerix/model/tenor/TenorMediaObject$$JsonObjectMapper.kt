/*
 * Reads and writes one media entry as JSON through a streaming parser and generator, mapping the
 * keys dims, preview, size and url onto the object's tenor-prefixed properties. parse walks the
 * object's fields and hands each value to parseField. parseField fills the matching property and
 * ignores any other key. serialize writes the same four keys back out.
 */
package com.bralerix.model.tenor

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `TenorMediaObject$$JsonObjectMapper` : JsonMapper<TenorMediaObject>() {

    override fun parse(jsonParser: JsonParser): TenorMediaObject? {
        var mediaObject: TenorMediaObject? = TenorMediaObject()
        // A parser that has not started yet has no current token, so it is moved to the first one
        // before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken()
        }
        // Any input that is not an object is skipped whole and gives null rather than an empty
        // object.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.getCurrentName()
            jsonParser.nextToken()
            parseField(mediaObject, fieldName, jsonParser)
            // After parseField, this skips a nested value that was not consumed, such as an object
            // under an unknown key, so the loop resumes at the next field name.
            jsonParser.skipChildren()
        }
        return mediaObject
    }

    override fun parseField(mediaObject: TenorMediaObject?, fieldName: String, jsonParser: JsonParser) {
        if ("dims" == fieldName) {
            // A JSON array such as [480, 270] is collected into a list and copied into
            // intArrayOf(480, 270). Any other token, such as null, clears dims.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                val tmpList = ArrayList<Int>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    tmpList.add(jsonParser.getValueAsInt())
                }
                val tmpArray = IntArray(tmpList.size)
                var i = 0
                for (value in tmpList) {
                    tmpArray[i++] = value
                }
                mediaObject!!.tenorDims = tmpArray
            } else {
                mediaObject!!.tenorDims = null
            }
        } else if ("preview" == fieldName) {
            // A JSON null gives null here through the default argument.
            mediaObject!!.tenorPreview = jsonParser.getValueAsString(null)
        } else if ("size" == fieldName) {
            // Jackson returns 0 when the value cannot be read as an int.
            mediaObject!!.tenorSize = jsonParser.getValueAsInt()
        } else if ("url" == fieldName) {
            mediaObject!!.tenorUrl = jsonParser.getValueAsString(null)
        }
    }

    /**
     * mediaObject must be non-null, or this throws.
     */
    override fun serialize(mediaObject: TenorMediaObject?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false, only the fields are written, so the caller can place them
        // inside an enclosing object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (mediaObject!!.tenorDims != null) {
            jsonGenerator.writeFieldName("dims")
            jsonGenerator.writeStartArray()
            for (_item in mediaObject.tenorDims!!) {
                jsonGenerator.writeNumber(_item)
            }
            jsonGenerator.writeEndArray()
        }
        if (mediaObject.tenorPreview != null) {
            jsonGenerator.writeStringField("preview", mediaObject.tenorPreview)
        }
        // size is a primitive, so it is always written, even as 0. The nullable fields are left
        // out when null.
        jsonGenerator.writeNumberField("size", mediaObject.tenorSize)
        if (mediaObject.tenorUrl != null) {
            jsonGenerator.writeStringField("url", mediaObject.tenorUrl)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
