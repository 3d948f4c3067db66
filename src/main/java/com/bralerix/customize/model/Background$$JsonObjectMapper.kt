/*
 * Reads and writes Background objects as JSON through a streaming parser and generator. parse
 * walks one object's fields and hands each value to parseField. It then skips any nested structure
 * that was left unread. serialize writes fields in a fixed order and leaves out null strings.
 */
package com.bralerix.customize.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Background$$JsonObjectMapper` : JsonMapper<Background>() {
    override fun parse(parser: JsonParser): Background? {
        val instance = Background()
        // A fresh parser has no current token yet, so it advances once to reach the object start.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Any value other than an object, such as an array, is skipped whole and yields null
        // rather than an empty Background.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(`object`: Background, fieldName: String?, jsonParser: JsonParser) {
        // Field names other than these three are ignored, and their values are skipped by the
        // caller.
        if ("background" == fieldName) {
            `object`.background = jsonParser.getValueAsString(null)
        } else if ("id" == fieldName) {
            `object`.id = jsonParser.intValue
        } else if ("thumbnail" == fieldName) {
            `object`.thumbnail = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: Background?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`!!.background != null) {
            jsonGenerator.writeStringField("background", `object`.background)
        }
        // id is a primitive Int, so it is always written, even when it is 0.
        jsonGenerator.writeNumberField("id", `object`.id)
        if (`object`.thumbnail != null) {
            jsonGenerator.writeStringField("thumbnail", `object`.thumbnail)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
