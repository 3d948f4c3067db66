/*
 * Reads and writes a StickerGroup as JSON through Jackson's streaming parser and generator. parse
 * walks the object field by field and hands each value to parseField, which sets the matching
 * field and ignores unknown names. Each element of the stickers array is read and written by the
 * Sticker2 mapper. serialize leaves out null strings and a null list.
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

public final class Sticker2$StickerGroup$$JsonObjectMapper extends JsonMapper<Sticker2.StickerGroup> {
  /**
   * Looked up once and reused for every element of a stickers array, both when reading and when
   * writing.
   */
  private static final JsonMapper<Sticker2> STICKER2__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sticker2.class);

  @Override
  public Sticker2.StickerGroup parse(JsonParser jsonParser) throws IOException {
    Sticker2.StickerGroup instance = new Sticker2.StickerGroup();
    // A parser that has just been opened has no current token, so one step forward puts it on the
    // opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A value that is not an object, such as a JSON null, is stepped over whole and yields null
      // rather than a group.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past the rest of an object or array value that parseField did not read, such as an
      // unknown field's, so the next token is a field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Sticker2.StickerGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString(null);
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString(null);
    } else if ("locked".equals(fieldName)) {
      instance.locked = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("stickers".equals(fieldName)) {
      // A stickers value that is not an array, such as null, leaves the list null; an element that
      // is not an object is added as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Sticker2> collection = new ArrayList<Sticker2>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(STICKER2__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.stickers = collection;
      } else {
        instance.stickers = null;
      }
    }
  }

  @Override
  public void serialize(Sticker2.StickerGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, the fields go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }
    // locked is a primitive boolean, so it is always written, even when false.
    jsonGenerator.writeBooleanField("locked", object.locked);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    final List<Sticker2> stickers = object.stickers;
    if (stickers != null) {
      jsonGenerator.writeFieldName("stickers");
      jsonGenerator.writeStartArray();
      for (Sticker2 element : stickers) {
        // Null elements are dropped, so the written array can be shorter than the list.
        if (element != null) {
          STICKER2__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
