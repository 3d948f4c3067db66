/*
 * Reads and writes a LightingEffect as JSON with LoganSquare's streaming Jackson parser. parse
 * walks the object's fields and hands each one to parseField. parseField stores name,
 * effectPreview and btnEffect and ignores any other key. serialize writes only the non-null
 * fields.
 */
package com.raltanor.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `LightingEffect$$JsonObjectMapper` : JsonMapper<LightingEffect>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): LightingEffect? {
        val instance = LightingEffect()
        // A fresh parser has no current token until it is advanced once.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // A value that is not an object, such as an array, is skipped whole and yields null.
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips any array or object value that parseField left unread; scalars are unaffected.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(effect: LightingEffect, fieldName: String, jsonParser: JsonParser) {
        if ("btnEffect" == fieldName) {
            // A JSON null or a nested value yields null here.
            effect.btnEffect = jsonParser.getValueAsString(null)
        } else if ("effectPreview" == fieldName) {
            effect.effectPreview = jsonParser.getValueAsString(null)
        } else if ("name" == fieldName) {
            effect.name = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(effect: LightingEffect, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // False lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (effect.btnEffect != null) {
            jsonGenerator.writeStringField("btnEffect", effect.btnEffect)
        }
        if (effect.effectPreview != null) {
            jsonGenerator.writeStringField("effectPreview", effect.effectPreview)
        }
        if (effect.name != null) {
            jsonGenerator.writeStringField("name", effect.name)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
