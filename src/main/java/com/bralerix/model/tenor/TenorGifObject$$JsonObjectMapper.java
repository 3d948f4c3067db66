/*
 * Converts one JSON object to and from TenorGifObject: parse walks the object's fields and hands
 * each value to parseField. parseField fills the id, itemurl, title and url strings and builds the
 * media list. serialize writes the same five keys back. Each media entry is a JSON object whose
 * values are read and written by the TenorMediaObject mapper held in the static field. Unknown
 * keys are ignored on read, and null fields are left out on write.
 */
package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TenorGifObject$$JsonObjectMapper extends JsonMapper<TenorGifObject> {
  private static final JsonMapper<TenorMediaObject> COM_QISI_MODEL_TENOR_TENORMEDIAOBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(TenorMediaObject.class);

  @Override
  public TenorGifObject parse(JsonParser jsonParser) throws IOException {
    TenorGifObject instance = new TenorGifObject();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace;
    // any other value is skipped whole and yields null.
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
      // Skips the rest of any object or array value that parseField did not consume, such as one
      // under an unknown key; after a handled value the parser already sits on its closing token,
      // so nothing more is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TenorGifObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, an object or an array, and gives the
      // text of a number or boolean.
      instance.tenorId = jsonParser.getValueAsString(null);
    } else if ("itemurl".equals(fieldName)) {
      instance.tenorItemUtl = jsonParser.getValueAsString(null);
    } else if ("media".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        // Example: "media":[{"x":{...},"y":null},5] gives a two-entry list: a map with x parsed by
        // the media mapper and y mapped to null, then null for the non-object 5.
        ArrayList collection = new ArrayList();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          HashMap<String, TenorMediaObject> mediaMap;
          if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
            mediaMap = new HashMap<String, TenorMediaObject>();
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
              String key = jsonParser.getText();
              jsonParser.nextToken();
              if(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL){
                  mediaMap.put(key,null);
              }else{
                  // The nested mapper starts on this value's opening brace and stops on its
                  // closing one, so the next nextToken moves to the following key.
                  mediaMap.put(key, COM_QISI_MODEL_TENOR_TENORMEDIAOBJECT__JSONOBJECTMAPPER.parse(jsonParser));
              }
            }
          } else {
            mediaMap = null;
          }
          collection.add(mediaMap);
        }
        instance.tenorMedia = collection;
      } else {
        instance.tenorMedia = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.tenorTitle = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.tenorUrl = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TenorGifObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened and
    // will close.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.tenorId != null) {
      jsonGenerator.writeStringField("id", object.tenorId);
    }
    if (object.tenorItemUtl != null) {
      jsonGenerator.writeStringField("itemurl", object.tenorItemUtl);
    }
    List<HashMap<String, TenorMediaObject>> lists = object.tenorMedia;
    if (lists != null) {
      jsonGenerator.writeFieldName("media");
      jsonGenerator.writeStartArray();
      for (HashMap<String, TenorMediaObject> listItem : lists) {
        // A null map in the list is written as nothing, while a null value inside a map is written
        // as JSON null.
        if (listItem != null) {
          jsonGenerator.writeStartObject();
          for (Map.Entry<String, TenorMediaObject> entry : listItem.entrySet()) {
            jsonGenerator.writeFieldName(entry.getKey().toString());
            if (entry.getValue() != null) {
              COM_QISI_MODEL_TENOR_TENORMEDIAOBJECT__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
            } else {
              jsonGenerator.writeNull();
            }
          }
          jsonGenerator.writeEndObject();
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.tenorTitle != null) {
      jsonGenerator.writeStringField("title", object.tenorTitle);
    }
    if (object.tenorUrl != null) {
      jsonGenerator.writeStringField("url", object.tenorUrl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
