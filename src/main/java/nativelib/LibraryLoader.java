package nativelib;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library from the app's own library folder, when the system path lacks it.
 */
public class LibraryLoader {

    /** Throws UnsatisfiedLinkError when the library is not there. */
    public static void load(Context context, String libName) {
        System.load(new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(libName)).getPath());
    }
}
