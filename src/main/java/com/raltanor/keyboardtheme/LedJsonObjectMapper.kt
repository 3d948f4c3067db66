/*
 * A LoganSquare JsonMapper for Led that reads and writes JSON field by field with a Jackson parser
 * and generator. Its JSON keys match the @JsonField names on Led, and the two must be changed
 * together. Parsing fills a fresh Led and ignores keys it does not know. Serializing writes every
 * field, leaving out only a null background URL.
 */
package com.raltanor.keyboardtheme

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Led$$JsonObjectMapper` : JsonMapper<Led>() {
    /**
     * If the parser has no current token it is moved to the first one. Input that is not an object
     * is skipped and gives null. Inside the loop each key is read, the parser moves to its value,
     * and skipChildren steps over any nested object or array so unknown structured values do not
     * break the loop.
     */
    override fun parse(jsonParser: JsonParser): Led? {
        var instance: Led? = Led()
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.getCurrentName()
            jsonParser.nextToken()
            parseField(instance!!, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * String fields use getValueAsString(null), so a JSON null or a non-text value becomes null.
     * Numbers go through Jackson's coercion, and float fields are read as double and then narrowed
     * to Float. Keys not listed here leave the instance unchanged.
     */
    override fun parseField(instance: Led, fieldName: String?, jsonParser: JsonParser) {
        if ("backgroundImageUrl" == fieldName) {
            instance.backgroundImageUrl = jsonParser.getValueAsString(null)
        } else if ("colors" == fieldName) {
            instance.setColors(jsonParser.getValueAsString(null))
        } else if ("lightingFloatType" == fieldName) {
            instance.lightingFloatType = jsonParser.getValueAsInt()
        } else if ("lightingType" == fieldName) {
            instance.lightingType = jsonParser.getValueAsInt()
        } else if ("radian" == fieldName) {
            instance.radian = jsonParser.getValueAsDouble().toFloat()
        } else if ("range" == fieldName) {
            instance.range = jsonParser.getValueAsDouble().toFloat()
        } else if ("speed" == fieldName) {
            instance.speed = jsonParser.getValueAsDouble().toFloat()
        }
    }

    /**
     * writeStartAndEnd is false when the caller has already opened the enclosing object. A null
     * object fails at the first !! with a NullPointerException.
     */
    override fun serialize(
        `object`: Led?,
        jsonGenerator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`!!.backgroundImageUrl != null) {
            jsonGenerator.writeStringField("backgroundImageUrl", `object`.backgroundImageUrl)
        }
        // getColors never returns null, so the colours are always written. Writing them also
        // stores DEFAULT_COLORS into the object when its field was blank.
        if (`object`!!.getColors() != null) {
            jsonGenerator.writeStringField("colors", `object`.getColors())
        }
        jsonGenerator.writeNumberField("lightingFloatType", `object`!!.lightingFloatType)
        jsonGenerator.writeNumberField("lightingType", `object`!!.lightingType)
        jsonGenerator.writeNumberField("radian", `object`.radian)
        jsonGenerator.writeNumberField("range", `object`.range)
        jsonGenerator.writeNumberField("speed", `object`.speed)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
