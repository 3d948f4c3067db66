/*
 * Returns the current editor's package name from the keyboard, or a fixed default when no keyboard
 * instance exists.
 */
package share;

import com.android.inputmethod.latin.LatinIME;

public class CurrentInputPackage {



    public static String getCurrentPackageName() {
        String packageName = "com.facebook.orca";
        if (LatinIME.getInstance() != null) {
            packageName = LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        }
        return packageName;
    }
}
