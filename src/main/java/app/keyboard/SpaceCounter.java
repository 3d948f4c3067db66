package app.keyboard;

import android.text.TextUtils;

import com.android.inputmethod.latin.PreviousWordInfo;

public class SpaceCounter {
    private static int spaceCount = 0;

    public static void recordSpace(PreviousWordInfo previousWordInfo) {
        // Null values are ignored. Only those with hasPreviousWord() true and a separator equal to
        // a single space are counted.
        if (previousWordInfo != null && previousWordInfo.hasPreviousWord() && TextUtils.equals(previousWordInfo.separator, " ")) {
            spaceCount++;
        }
    }
}
