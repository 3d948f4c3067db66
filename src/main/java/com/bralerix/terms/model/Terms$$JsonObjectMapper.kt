/*
 * Converts Terms objects to and from JSON with Jackson streaming, as a LoganSquare JsonMapper.
 * parse walks an object's fields and hands each value token to parseField, which fills only
 * content and emojiID and ignores other names; serialize writes those two strings and leaves out
 * nulls.
 */
package com.bralerix.terms.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `Terms$$JsonObjectMapper` : JsonMapper<Terms>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): Terms? {
        val instance = Terms()
        // A fresh parser has no current token yet, so it is advanced once before the START_OBJECT
        // check.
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
            // Steps over any unhandled nested object or array, so the loop resumes at the next
            // field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(terms: Terms, fieldName: String, jsonParser: JsonParser) {
        if ("content" == fieldName) {
            terms.content = jsonParser.getValueAsString(null)
        } else if ("emojiID" == fieldName) {
            terms.emojiID = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(terms: Terms, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // When false, only the fields are written, into an object the caller has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        if (terms.content != null) {
            jsonGenerator.writeStringField("content", terms.content)
        }

        if (terms.emojiID != null) {
            jsonGenerator.writeStringField("emojiID", terms.emojiID)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
