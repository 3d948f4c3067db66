/*
 * Maps EmoticonEntity to and from JSON with LoganSquare over the Jackson streaming API. parse
 * walks one object and hands each field to parseField, which reads arr as strings and reads list
 * by calling parse again for every nested entity. serialize writes the same fields back and
 * recurses into list. Unknown fields are skipped.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EmoticonEntity$$JsonObjectMapper extends JsonMapper<EmoticonEntity> {

  @Override
  public EmoticonEntity parse(JsonParser jsonParser) throws IOException {
    EmoticonEntity instance = new EmoticonEntity();
    // At the start of a stream there is no current token yet. In a nested call from parseField,
    // the parser already sits on the element.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null, yields null, so a null list entry
    // becomes a null element.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the body of a value parseField did not consume, so an unknown field holding an
      // object or array does not derail the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EmoticonEntity instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("arr".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.arr = collection;
      } else {
        // A value that is not an array, JSON null included, leaves arr null.
        instance.arr = null;
      }
    } else if ("isResData".equals(fieldName)) {
      instance.isResData = jsonParser.getValueAsBoolean();
    } else if ("list".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EmoticonEntity> collection = new ArrayList<EmoticonEntity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(this.parse(jsonParser));
        }
        instance.list = collection;
      } else {
        instance.list = null;
      }
    } else if ("resId".equals(fieldName)) {
      instance.resId = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(EmoticonEntity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<String> arr = object.arr;
    // A null arr or list and a null title are left out, and null elements are dropped, so parsing
    // the output brings back no nulls inside them. The primitive fields are written every time.
    if (arr != null) {
      jsonGenerator.writeFieldName("arr");
      jsonGenerator.writeStartArray();
      for (String element : arr) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("isResData", object.isResData);
    final List<EmoticonEntity> list = object.list;
    if (list != null) {
      jsonGenerator.writeFieldName("list");
      jsonGenerator.writeStartArray();
      for (EmoticonEntity element : list) {
        if (element != null) {
          this.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("resId", object.resId);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    jsonGenerator.writeNumberField("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
