/*
 * Maps Button to and from JSON with no fields bound. parse checks for an object, skips every value
 * and returns a Button with default values. serialize writes at most an empty pair of braces.
 */
package com.bralerix.phoneshow.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Button$$JsonObjectMapper` : JsonMapper<Button>() {

    override fun parse(jsonParser: JsonParser): Button? {
        var button: Button? = Button()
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
            parseField(button, fieldName, jsonParser)
            // parseField reads nothing, so this skips each whole value, including nested objects
            // and arrays.
            jsonParser.skipChildren()
        }
        return button
    }

    /**
     * Every key is ignored, so no Button property is ever set from JSON.
     */
    override fun parseField(button: Button?, fieldName: String, jsonParser: JsonParser) {
    }

    /**
     * Writes "{}" when writeStartAndEnd is true, and nothing otherwise.
     */
    override fun serialize(button: Button, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
