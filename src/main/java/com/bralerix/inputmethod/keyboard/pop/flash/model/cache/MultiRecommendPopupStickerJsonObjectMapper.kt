/*
 * Reads and writes MultiRecommendPopupSticker with the Jackson streaming API in the same way as
 * the group mapper. parse returns null for a non-object value. Otherwise it walks the fields
 * through parseField, ignores unknown names and skips any object or array left unread. serialize
 * omits null strings but always writes width and height, so a default sticker becomes
 * {"height":0,"width":0}.
 */
package com.bralerix.inputmethod.keyboard.pop.flash.model.cache

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `MultiRecommendPopupSticker$$JsonObjectMapper` : JsonMapper<MultiRecommendPopupSticker>() {

    override fun parse(jsonParser: JsonParser): MultiRecommendPopupSticker? {
        val instance = MultiRecommendPopupSticker()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            // This is how a JSON null inside the group's popupList array becomes a null element.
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

    override fun parseField(
        instance: MultiRecommendPopupSticker,
        fieldName: String?,
        jsonParser: JsonParser,
    ) {
        // width and height use intValue, which throws on a JSON null, a string or a number outside
        // the int range instead of leaving 0; the string fields turn a JSON null into null.
        when (fieldName) {
            "gifUrl" -> instance.gifUrl = jsonParser.getValueAsString(null)
            "height" -> instance.height = jsonParser.intValue
            "resId" -> instance.resId = jsonParser.getValueAsString(null)
            "tag" -> instance.tag = jsonParser.getValueAsString(null)
            "width" -> instance.width = jsonParser.intValue
        }
    }

    override fun serialize(
        instance: MultiRecommendPopupSticker,
        jsonGenerator: JsonGenerator,
        isRoot: Boolean,
    ) {
        if (isRoot) {
            jsonGenerator.writeStartObject()
        }
        val gifUrl = instance.gifUrl
        if (gifUrl != null) {
            jsonGenerator.writeStringField("gifUrl", gifUrl)
        }
        jsonGenerator.writeNumberField("height", instance.height)
        val resId = instance.resId
        if (resId != null) {
            jsonGenerator.writeStringField("resId", resId)
        }
        val tag = instance.tag
        if (tag != null) {
            jsonGenerator.writeStringField("tag", tag)
        }
        jsonGenerator.writeNumberField("width", instance.width)
        if (isRoot) {
            jsonGenerator.writeEndObject()
        }
    }
}
