/*
 * Builds a keyboard from an XML layout in two passes. The parse pass collects each Row's keys and
 * their percent widths. The layout pass turns those percents into pixel boxes and adds a middle
 * gap when the keyboard settings report the split layout for this xmlId. KeyDetector scans the
 * finished keys list, in row order, to find the key under a touch. The shifted flag is only stored
 * here for callers to set and read.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.halokeyboard.led.theme.rgb.R;

import org.xmlpull.v1.XmlPullParser;

import app.icon.KeyboardSettings;
import service.ServiceLocator;
import service.ServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * A key layout read from res/xml: rows of keys, each with a code, a label or output text and a
 * width in percent of the keyboard. Keys are laid out to the given size, the letters split in two
 * halves where the split layout is set.
 */
public class Keyboard {

    /**
     * These codes are negative, so they cannot equal the non-negative code points taken from
     * labels.
     */
    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_MODE_CHANGE = -3;
    public static final int KEYCODE_DELETE = -5;

    public final KeyboardId id;
    public final List<KeyboardKey> keys = new ArrayList<>();
    public final int width;
    public final int height;
    private boolean shifted;

    public Keyboard(Context context, int xmlId, int width, int height) {
        this.id = new KeyboardId(xmlId);
        this.width = width;
        this.height = height;
        List<List<KeyboardKey>> rows = new ArrayList<>();
        List<List<Integer>> widths = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Row".equals(parser.getName())) {
                    rows.add(new ArrayList<>());
                    widths.add(new ArrayList<>());
                } else if ("Key".equals(parser.getName()) && !rows.isEmpty()) {
                    String label = parser.getAttributeValue(null, "label");
                    String output = parser.getAttributeValue(null, "output");
                    String code = parser.getAttributeValue(null, "code");
                    // A code attribute wins, else the label's first code point is used (label a
                    // gives 97), else 0. A non-numeric code throws, and the catch below rethrows
                    // it as IllegalStateException.
                    int keyCode = code != null ? Integer.parseInt(code) : (label != null ? label.codePointAt(0) : 0);
                    rows.get(rows.size() - 1).add(new KeyboardKey(keyCode, label, output));
                    widths.get(widths.size() - 1).add(parser.getAttributeIntValue(null, "width", 10));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad keyboard layout " + xmlId, e);
        }
        // Split: a gap of a fifth of the width parts each row's halves.
        int gap = ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).isQwertyLandLayout(xmlId) ? width / 5 : 0;
        // Rows share the height evenly by integer division: 500 pixels over 4 rows gives 125 each.
        int rowHeight = rows.isEmpty() ? 0 : height / rows.size();
        for (int r = 0; r < rows.size(); r++) {
            List<KeyboardKey> row = rows.get(r);
            int total = 0;
            for (int w : widths.get(r)) {
                total += w;
            }
            // a short row is centred
            int x = (width - gap) * (100 - total) / 200;
            for (int k = 0; k < row.size(); k++) {
                KeyboardKey key = row.get(k);
                key.width = (width - gap) * widths.get(r).get(k) / 100;
                // A key whose centre passes the middle of the width without the gap moves right by
                // gap. Width 1000 gives gap 200 and middle 400, so a key at 400 that is 80 wide
                // (centre 440) moves to 600, while a key at 320 stays.
                key.x = x + key.width / 2 > (width - gap) / 2 ? x + gap : x;
                key.y = r * rowHeight;
                key.height = rowHeight;
                key.column = k + 1;
                key.columnCount = row.size();
                x += key.width;
                keys.add(key);
            }
        }
    }

    public boolean isShifted() {
        return shifted;
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    /**
     * Which layout a keyboard was read from.
     */
    public static class KeyboardId {
        public final int xmlId;

        public KeyboardId(int xmlId) {
            this.xmlId = xmlId;
        }

        public boolean isAlphabetKeyboard() {
            return xmlId == R.xml.kbd_qwerty;
        }
    }
}
