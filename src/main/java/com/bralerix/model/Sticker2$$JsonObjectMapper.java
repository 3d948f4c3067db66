/*
 * Reads and writes Sticker2 objects as JSON with Jackson streaming for LoganSquare. parse walks
 * the fields of one object and hands each value to parseField, which fills the known fields: key,
 * name, tags and the two images, which go through the shared Image mapper. serialize writes only
 * fields that are not null.
 */
package com.bralerix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Sticker2$$JsonObjectMapper extends JsonMapper<Sticker2> {
  /**
   * One mapper for Sticker2.Image, looked up once and used for both image fields.
   */
  private static final JsonMapper<Sticker2.Image> IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sticker2.Image.class);

  @Override
  public Sticker2 parse(JsonParser jsonParser) throws IOException {
    Sticker2 instance = new Sticker2();
    // A parser that has not started yet is moved onto its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object is skipped whole, and the result is null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // After each field, skipChildren passes over an object or array value that parseField did not
    // read, such as an unknown field, so the loop continues at the next field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sticker2 instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("im_webp".equals(fieldName)) {
      instance.im_webp = IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("image".equals(fieldName)) {
      instance.image = IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("key".equals(fieldName)) {
      // getValueAsString with a null default leaves the field null for a JSON null or any value
      // that is not a scalar.
      instance.key = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("tags".equals(fieldName)) {
      // tags is set only from an array; any other value makes it null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.tags = collection;
      } else {
        instance.tags = null;
      }
    }
  }

  @Override
  public void serialize(Sticker2 object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.im_webp != null) {
      jsonGenerator.writeFieldName("im_webp");
      IMAGE__JSONOBJECTMAPPER.serialize(object.im_webp, jsonGenerator, true);
    }
    if (object.image != null) {
      jsonGenerator.writeFieldName("image");
      IMAGE__JSONOBJECTMAPPER.serialize(object.image, jsonGenerator, true);
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    final List<String> tags = object.tags;
    if (tags != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (String element : tags) {
        // Null elements are dropped, so a list such as [a, null, b] is written as [a, b].
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
