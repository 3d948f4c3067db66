package com.bralerix.model.tenor

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `TenorMediaObject$$JsonObjectMapper` : JsonMapper<TenorMediaObject>() {

    /**
     * Returns null when the input is not at an object. Otherwise it returns an object with only
     * the recognised fields set.
     */
    override fun parse(jsonParser: JsonParser): TenorMediaObject? {
        var obj: TenorMediaObject? = TenorMediaObject()
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken()
        }
        // Any non-object value, including JSON null, yields null rather than an empty object.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Unknown field names fall through parseField unchanged.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.getCurrentName()
            jsonParser.nextToken()
            parseField(obj, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return obj
    }

    override fun parseField(obj: TenorMediaObject?, fieldName: String, jsonParser: JsonParser) {
        if ("dims" == fieldName) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                // Collected into a list first because the element count is unknown until
                // END_ARRAY. For example, [480, 270] becomes an IntArray of size 2.
                val tmpList = ArrayList<Int>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    tmpList.add(jsonParser.getValueAsInt())
                }
                val tmpArray = IntArray(tmpList.size)
                var i = 0
                for (value in tmpList) {
                    tmpArray[i++] = value
                }
                obj!!.tenorDims = tmpArray
            } else {
                // A non-array value such as null clears any earlier dims.
                obj!!.tenorDims = null
            }
        } else if ("preview" == fieldName) {
            obj!!.tenorPreview = jsonParser.getValueAsString(null)
        } else if ("size" == fieldName) {
            obj!!.tenorSize = jsonParser.getValueAsInt()
        } else if ("url" == fieldName) {
            obj!!.tenorUrl = jsonParser.getValueAsString(null)
        }
    }

    /**
     * obj must be non-null, or this throws.
     */
    override fun serialize(obj: TenorMediaObject?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null fields are omitted, so a parse round trip keeps them null.
        if (obj!!.tenorDims != null) {
            jsonGenerator.writeFieldName("dims")
            jsonGenerator.writeStartArray()
            for (_item in obj.tenorDims!!) {
                jsonGenerator.writeNumber(_item)
            }
            jsonGenerator.writeEndArray()
        }
        if (obj.tenorPreview != null) {
            jsonGenerator.writeStringField("preview", obj.tenorPreview)
        }
        // Always written, so an absent size serialises as 0.
        jsonGenerator.writeNumberField("size", obj.tenorSize)
        if (obj.tenorUrl != null) {
            jsonGenerator.writeStringField("url", obj.tenorUrl)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
