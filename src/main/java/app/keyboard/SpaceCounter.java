package app.keyboard;

import android.text.TextUtils;

import com.android.inputmethod.latin.h_2;

public class SpaceCounter {
    private static int spaceCount = 0;

    public static void recordSpace(h_2 evt) {
        // Null events are ignored. Only events with d() true and a field d equal to a single space
        // are counted.
        if (evt != null && evt.d() && TextUtils.equals(evt.d, " ")) {
            spaceCount++;
        }
    }
}
