// Font SDK replacement: reads the fonts of a server font list.
package com.xinmei365.fontsdk.bean;

import android.content.Context;

import com.xinmei365.fontsdk.FontCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** The fonts of a JSON array (fontId, fontName, downloadUrl), each with its local path; null if unreadable. */
    public static List<Font> c(Context context, String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Font> fonts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Font font = new Font();
                font.fontId = item.optString("fontId", null);
                font.fontName = item.optString("fontName", null);
                font.downloadUrl = item.optString("downloadUrl", null);
                font.unlocked = item.optString("unlocked", null);
                font.enLocalPath = new File(FontCenter.getInstance().getFolder_font(), font.fontId + ".ttf").getAbsolutePath();
                FontCenter.getInstance().register(font);
                fonts.add(font);
            }
            return fonts;
        } catch (Exception e) {
            return null;
        }
    }
}
