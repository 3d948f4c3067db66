/*
 * Reads and writes MultiRecommendGroup with the Jackson streaming API. parse moves to the first
 * token if the parser has not started yet. It returns null for anything but an object, and
 * otherwise hands each field's value to parseField. popupList elements go through a sticker mapper
 * fetched once from LoganSquare. serialize writes only non-null fields and drops null list
 * elements, so an array of one object and one null parses to two entries but writes back as one.
 */
package com.bralerix.inputmethod.keyboard.pop.flash.model.cache

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `MultiRecommendGroup$$JsonObjectMapper` : JsonMapper<MultiRecommendGroup>() {

    override fun parse(jsonParser: JsonParser): MultiRecommendGroup? {
        val instance = MultiRecommendGroup()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Steps over an object or array value that parseField left unread, such as an unknown
            // field, so the next nextToken lands on a field name; after popupList the parser
            // already sits on END_ARRAY and this does nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(
        instance: MultiRecommendGroup,
        fieldName: String?,
        jsonParser: JsonParser,
    ) {
        when (fieldName) {
            "popupList" -> {
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    val typedArrayList: ArrayList<MultiRecommendPopupSticker?> =
                        ArrayList<MultiRecommendPopupSticker?>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        typedArrayList.add(stickerMapper.parse(jsonParser))
                    }
                    instance.popupList = typedArrayList
                } else {
                    // A JSON null or any other non-array value leaves popupList null.
                    instance.popupList = null
                }
            }
            "tag" -> {
                // A number comes back as its text, and a JSON null, object or array comes back as
                // null.
                instance.tag = jsonParser.getValueAsString(null)
            }
        }
    }

    override fun serialize(
        instance: MultiRecommendGroup,
        jsonGenerator: JsonGenerator,
        isRoot: Boolean,
    ) {
        // isRoot false means the caller has already opened the enclosing object and will close it.
        if (isRoot) {
            jsonGenerator.writeStartObject()
        }
        val list = instance.popupList
        if (list != null) {
            jsonGenerator.writeFieldName("popupList")
            jsonGenerator.writeStartArray()
            for (multiRecommendPopupSticker in list) {
                if (multiRecommendPopupSticker != null) {
                    stickerMapper.serialize(multiRecommendPopupSticker, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        val tag = instance.tag
        if (tag != null) {
            jsonGenerator.writeStringField("tag", tag)
        }
        if (isRoot) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val stickerMapper = LoganSquare.mapperFor(
            MultiRecommendPopupSticker::class.java
        )
    }
}
