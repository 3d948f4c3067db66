package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EngineConfig$$JsonObjectMapper extends JsonMapper<EngineConfig> {
  private static final JsonMapper<EngineConfig.EngineInfo> ENGINE_INFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(EngineConfig.EngineInfo.class);

  @Override
  public EngineConfig parse(JsonParser jsonParser) throws IOException {
    EngineConfig instance = new EngineConfig();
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
  public void parseField(EngineConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("defaultEngineType".equals(fieldName)) {
      instance.defaultEngineType = jsonParser.getValueAsInt();
    } else if ("engineInfos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EngineConfig.EngineInfo> collection = new ArrayList<EngineConfig.EngineInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(ENGINE_INFO__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.engineInfos = collection;
      } else {
        instance.engineInfos = null;
      }
    }
  }

  @Override
  public void serialize(EngineConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("defaultEngineType", object.defaultEngineType);
    final List<EngineConfig.EngineInfo> engineInfos = object.engineInfos;
    if (engineInfos != null) {
      jsonGenerator.writeFieldName("engineInfos");
      jsonGenerator.writeStartArray();
      for (EngineConfig.EngineInfo element : engineInfos) {
        if (element != null) {
          ENGINE_INFO__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
