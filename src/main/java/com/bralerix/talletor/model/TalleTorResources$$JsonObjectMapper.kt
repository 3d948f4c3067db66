/*
 * Converts TalleTorResources to and from a JSON object holding a content array of TalleTor objects
 * and two strings. parse uses the same field loop as the TalleTor mapper, and each array element
 * is handed to the one TalleTor mapper kept in the companion object. type and isResData are
 * neither read nor written, so a parsed instance keeps 0 and false. serialize mirrors parse: the
 * array is written element by element through the same TalleTor mapper, and null fields are
 * omitted.
 */
package com.bralerix.talletor.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

class `TalleTorResources$$JsonObjectMapper` : JsonMapper<TalleTorResources>() {
    companion object {
        /**
         * One shared TalleTor mapper, looked up once and used for every content element.
         */
        private val talleTorMapper = LoganSquare.mapperFor(TalleTor::class.java)
    }
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): TalleTorResources? {
        val instance = TalleTorResources()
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
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: TalleTorResources, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "content" -> {
                // A content value that is not an array, such as a string or null, leaves the field
                // unset.
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    val collection: MutableList<TalleTor?> = ArrayList<TalleTor?>()
                    // Each element reaches the TalleTor mapper positioned on its first token; a
                    // non-object element is skipped and added as null.
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        // The element mapper reads up to the element's closing brace, so the
                        // loop's nextToken moves to the next element or to END_ARRAY; for example
                        // [{"content":"a"}, 5] gives a list of two, the second entry null.
                        val talleTor: TalleTor? = talleTorMapper.parse(jsonParser)
                        collection.add(talleTor)
                    }
                    // The cast does not inspect elements at runtime, so entries added as null stay
                    // in the list.
                    @Suppress("UNCHECKED_CAST")
                    instance.content = collection as ArrayList<TalleTor>?
                }
            }

            "displayContent" -> jsonParser.getValueAsString(null)?.let { instance.displayContent = it }
            "subCategory" ->  jsonParser.getValueAsString(null)?.let { instance.subCategory = it }
         }
    }

    @Throws(IOException::class)
    override fun serialize(
        talleTorResources: TalleTorResources, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null list omits the field entirely, while an empty list writes "content": [].
        if (talleTorResources.content != null) {
            jsonGenerator.writeFieldName("content")
            jsonGenerator.writeStartArray()
            // Null entries are dropped on write, so a list [a, null] becomes a one-element array
            // and parses back with size 1.
            for (talleTor in talleTorResources.content as List<TalleTor?>) {
                if (talleTor != null) {
                    // true wraps each element in its own braces, since nothing else opens an
                    // object per element.
                    talleTorMapper.serialize(talleTor, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (talleTorResources.displayContent != null) {
            jsonGenerator.writeStringField("displayContent", talleTorResources.displayContent)
        }
        if (talleTorResources.subCategory != null) {
             jsonGenerator.writeStringField("subCategory", talleTorResources.subCategory)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
