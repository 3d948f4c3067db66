/*
 * Converts a TalleTor to and from a JSON object with two string fields, using LoganSquare's mapper
 * API over Jackson's streaming parser and generator. parse creates an empty instance, walks the
 * object's field names and hands each value to parseField, which fills only the recognised fields.
 * serialize writes only the fields that are non-null, so an unset field is left out rather than
 * written as JSON null.
 */
package com.bralerix.talletor.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `TalleTor$$JsonObjectMapper` : JsonMapper<TalleTor>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): TalleTor? {
        val instance = TalleTor()
        // A fresh parser has no current token yet, so it is advanced once; when the resources
        // mapper calls in, the parser already sits on the element's first token and is not moved.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Non-object input gives null; skipChildren consumes a whole array or object so the
        // caller's parser ends up past it, and does nothing for a scalar.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // An unknown field whose value is an object or array is skipped to its closing token,
            // so the next nextToken lands on a field name; for scalars this is a no-op.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: TalleTor, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "content" -> jsonParser.getValueAsString(null)?.let { instance.content = it }
            "emojiID" -> jsonParser.getValueAsString(null)?.let { instance.emojiID = it }
        }
    }

    @Throws(IOException::class)
    override fun serialize(
        talleTor: TalleTor, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean
    ) {
        // Passing false lets a caller write these fields inside an object it opened itself.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (talleTor.content != null) {
            jsonGenerator.writeStringField("content", talleTor.content)
        }
        if (talleTor.emojiID != null) {
            jsonGenerator.writeStringField("emojiID", talleTor.emojiID)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
