/*
 * Reads and writes BackgroundGroup JSON, which holds a name and a list of Background objects. Each
 * list element is handed to the Background mapper obtained from LoganSquare, so element parsing
 * and writing follow that mapper's rules. parse drives a field loop that calls parseField for each
 * key. serialize writes the name when it is non-null and writes resources only when the list
 * exists.
 */
package com.bralerix.customize.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BackgroundGroup$$JsonObjectMapper` : JsonMapper<BackgroundGroup>() {
    override fun parse(parser: JsonParser): BackgroundGroup? {
        val instance = BackgroundGroup()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Runs until the closing brace of this object; parseField consumes array contents itself,
        // so skipChildren afterwards has nothing left to skip.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(`object`: BackgroundGroup?, fieldName: String?, jsonParser: JsonParser?) {
        if ("name" == fieldName) {
            `object`!!.name = jsonParser!!.getValueAsString(null)
        } else if ("resources" == fieldName) {
            // Only a JSON array builds a list; the loop stops at END_ARRAY and leaves the parser
            // on it.
            if (jsonParser!!.currentToken == JsonToken.START_ARRAY) {
                val resources: MutableList<Background> = ArrayList()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element is parsed from the current token, which is the element's start,
                    // by the shared Background mapper.
                    val lTBackground = BACKGROUNDMAPPER__JSONOBJECTMAPPER.parse(jsonParser)
                    resources.add(lTBackground)
                }
                `object`!!.resources = resources
            } else {
                // Any non-array value, such as JSON null, clears resources instead of leaving a
                // previous list in place.
                `object`!!.resources = null
            }
        }
    }

    override fun serialize(`object`: BackgroundGroup?, jsonGenerator: JsonGenerator?, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator!!.writeStartObject()
        }
        if (`object`!!.name != null) {
            jsonGenerator!!.writeStringField("name", `object`.name)
        }
        val list = `object`.resources
        // A null list omits the "resources" key entirely, while an empty list writes an empty
        // array.
        if (list != null) {
            jsonGenerator!!.writeFieldName("resources")
            jsonGenerator.writeStartArray()
            for (lTBackground in list) {
                // Null entries are left out, so the written array can be shorter than the list.
                if (lTBackground != null) {
                    // true makes the Background mapper emit its own braces around each element.
                    BACKGROUNDMAPPER__JSONOBJECTMAPPER.serialize(lTBackground, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator!!.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once per class load and reused for every group.
         */
        private val BACKGROUNDMAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Background::class.java)
    }
}
