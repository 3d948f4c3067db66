/*
 * Reads and writes ConfigSticker2.ApplicationInfo as JSON with Jackson's streaming API under
 * LoganSquare's JsonMapper contract. parse walks one object's fields and hands each value to
 * parseField; serialize writes the four fields back out under the same names.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ConfigSticker2$ApplicationInfo$$JsonObjectMapper extends JsonMapper<ConfigSticker2.ApplicationInfo> {

  @Override
  public ConfigSticker2.ApplicationInfo parse(JsonParser jsonParser) throws IOException {
    ConfigSticker2.ApplicationInfo instance = new ConfigSticker2.ApplicationInfo();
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
      // Skips nested arrays or objects, including those of unknown fields, so the loop resumes at
      // the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigSticker2.ApplicationInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown names are ignored, and absent fields keep the class defaults, such as 64 for the
    // bottom margin.
    if ("bottom_margin".equals(fieldName)) {
      instance.bottomMargin = jsonParser.getValueAsInt();
    } else if ("min_version".equals(fieldName)) {
      instance.minVersion = jsonParser.getValueAsInt();
    } else if ("package_name".equals(fieldName)) {
      instance.packageName = jsonParser.getValueAsString(null);
    } else if ("right_margin".equals(fieldName)) {
      instance.rightMargin = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ConfigSticker2.ApplicationInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, only the fields are written, so the caller can place them inside an object it
    // opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("bottom_margin", object.bottomMargin);
    jsonGenerator.writeNumberField("min_version", object.minVersion);
    // A null package name is omitted, while the int fields are always written.
    if (object.packageName != null) {
      jsonGenerator.writeStringField("package_name", object.packageName);
    }
    jsonGenerator.writeNumberField("right_margin", object.rightMargin);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
