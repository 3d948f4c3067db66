/*
 * Reads and writes a LightingStyle as JSON with LoganSquare's streaming Jackson parser, using the
 * same field walk as the LightingEffect mapper. parseField stores six keys and hands styleLed to
 * Led's own mapper. serialize writes the strings only when they are non-null, but always writes
 * isVip, styleId and styleLed.
 */
package com.raltanor.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.raltanor.keyboardtheme.Led

import java.io.IOException

class `LightingStyle$$JsonObjectMapper` : JsonMapper<LightingStyle>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): LightingStyle? {
        val instance = LightingStyle()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After a nested styleLed parse the parser already sits on its closing token, so this
            // skips nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(style: LightingStyle, fieldName: String, jsonParser: JsonParser) {
        if ("editor" == fieldName) {
            style.editor = jsonParser.getValueAsString(null)
        } else if ("isVip" == fieldName) {
            // A value it cannot read as a boolean gives false.
            style.isVip = jsonParser.valueAsBoolean
        } else if ("name" == fieldName) {
            style.name = jsonParser.getValueAsString(null)
        } else if ("styleId" == fieldName) {
            // Numeric strings convert, e.g. "7" gives 7; unreadable values give 0.
            style.styleId = jsonParser.valueAsInt
        } else if ("styleLed" == fieldName) {
            // Led's mapper consumes the whole object; a null result keeps the style's default Led.
            LoganSquare.mapperFor(Led::class.java).parse(jsonParser)?.let { style.styleLed = it }
        } else if ("stylePreview" == fieldName) {
            style.stylePreview = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(style: LightingStyle, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (style.editor != null) {
            jsonGenerator.writeStringField("editor", style.editor)
        }
        jsonGenerator.writeBooleanField("isVip", style.isVip)
        if (style.name != null) {
            jsonGenerator.writeStringField("name", style.name)
        }
        jsonGenerator.writeNumberField("styleId", style.styleId)
        jsonGenerator.writeFieldName("styleLed")
        // styleLed is never null, so it is always written as a full object.
        LoganSquare.mapperFor(Led::class.java).serialize(style.styleLed, jsonGenerator, true)
        if (style.stylePreview != null) {
            jsonGenerator.writeStringField("stylePreview", style.stylePreview)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
