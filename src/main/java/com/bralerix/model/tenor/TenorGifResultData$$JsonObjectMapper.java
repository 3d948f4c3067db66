/*
 * Reads and writes a JSON object whose only handled key is results, an array of items of type T.
 * The items are converted by an item mapper chosen at construction. parse steps through the
 * object's fields and passes each to parseField, and serialize writes the list back under the same
 * key.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TenorGifResultData$$JsonObjectMapper<T> extends JsonMapper<TenorGifResultData<T>> {
  private final JsonMapper<T> itemJsonMapper;

  public TenorGifResultData$$JsonObjectMapper(ParameterizedType type, ParameterizedType itemType, SimpleArrayMap<ParameterizedType, JsonMapper> partialMappers) {
    // Registering this mapper under its own type before the item mapper is resolved lets a lookup
    // of the same type during that resolution find this instance.
    partialMappers.put(type, this);
    this.itemJsonMapper = LoganSquare.mapperFor(itemType, partialMappers);
  }

  @Override
  public TenorGifResultData<T> parse(JsonParser jsonParser) throws IOException {
    TenorGifResultData<T> instance = new TenorGifResultData<T>();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorGifResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("results".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<T> collection = new ArrayList<T>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element, including a null the item mapper returns, is added in array order.
          collection.add(this.itemJsonMapper.parse(jsonParser));
        }
        instance.results = collection;
      } else {
        // A results value that is not an array, JSON null included, leaves the list null.
        instance.results = null;
      }
    }
  }

  @Override
  public void serialize(TenorGifResultData<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.results != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (T t : object.results) {
        // Null items are left out, so the written array can be shorter than the list.
        if (t != null) {
          this.itemJsonMapper.serialize(t, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
