package com.zalrara.kikaguide.moduleBussiness.font.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The server's font list (data.font_list): one map of fields (fontId, fontName, downloadUrl, unlocked)
 * per font.
 */
public class FontList {
    public List<Map<String, Object>> font_list;

    /** The list of a JSON answer, or null if it cannot be read. */
    public static FontList fromJson(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("font_list");
            FontList fontList = new FontList();
            fontList.font_list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, Object> font = new HashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    font.put(key, item.get(key));
                }
                fontList.font_list.add(font);
            }
            return fontList;
        } catch (Exception e) {
            return null;
        }
    }
}
