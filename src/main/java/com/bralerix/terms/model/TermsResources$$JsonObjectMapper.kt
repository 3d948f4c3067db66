/*
 * Converts TermsResources to and from JSON with Jackson streaming, as a LoganSquare JsonMapper.
 * content is a JSON array of Terms objects, parsed and written element by element through one
 * shared Terms mapper from LoganSquare; displayContent and subCategory are plain strings. Other
 * field names are ignored, and type and isResData are never read or written.
 */
package com.bralerix.terms.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

class `TermsResources$$JsonObjectMapper` : JsonMapper<TermsResources>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): TermsResources? {
        val instance = TermsResources()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Input that is not an object, such as an array, is skipped whole and yields null rather
        // than an empty instance.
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
    override fun parseField(termsResources: TermsResources, fieldName: String, jsonParser: JsonParser) {
        if ("content" == fieldName) {
            // A non-array value, including JSON null, sets content to null, while an empty array
            // gives an empty list.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val collection = ArrayList<Terms>()
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    // Each element begins at its own token, so the Terms mapper reads from its
                    // START_OBJECT to its END_OBJECT, and the loop then advances to the next
                    // element.
                    collection.add(termsMapper.parse(jsonParser))
                }
                termsResources.content = collection
            } else {
                termsResources.content = null
            }
        } else if ("displayContent" == fieldName) {
            termsResources.displayContent = jsonParser.getValueAsString(null)
        } else if ("subCategory" == fieldName) {
            termsResources.subCategory = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(termsResources: TermsResources, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }


        val content = termsResources.content
        if (content != null) {
            jsonGenerator.writeFieldName("content")
            jsonGenerator.writeStartArray()

            for (element in content) {
                // Null elements are dropped, so a list of a, null and b is written as an array of
                // two objects.
                if (element != null) {
                    termsMapper.serialize(element, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }


        if (termsResources.displayContent != null) {
            jsonGenerator.writeStringField("displayContent", termsResources.displayContent)
        }

        if (termsResources.subCategory != null) {
            jsonGenerator.writeStringField("subCategory", termsResources.subCategory)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val termsMapper = LoganSquare.mapperFor(Terms::class.java)
    }
}
