/*
 * Reads and writes ConfigSticker2.EmojiAppStyleConfig as JSON with Jackson's streaming API under
 * LoganSquare's JsonMapper contract; the download_url key maps to the url field.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ConfigSticker2$EmojiAppStyleConfig$$JsonObjectMapper extends JsonMapper<ConfigSticker2.EmojiAppStyleConfig> {

  @Override
  public ConfigSticker2.EmojiAppStyleConfig parse(JsonParser jsonParser) throws IOException {
    ConfigSticker2.EmojiAppStyleConfig instance = new ConfigSticker2.EmojiAppStyleConfig();
    // A fresh parser has no current token, so advance once to reach the object start.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object is skipped whole and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested arrays or objects so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigSticker2.EmojiAppStyleConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown names are ignored; absent fields stay null or 0.
    if ("app_name".equals(fieldName)) {
      instance.appName = jsonParser.getValueAsString(null);
    } else if ("download_url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    } else if ("version".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ConfigSticker2.EmojiAppStyleConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, only the fields are written, for embedding in an object the caller opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are omitted, while version is always written.
    if (object.appName != null) {
      jsonGenerator.writeStringField("app_name", object.appName);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("download_url", object.url);
    }
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
