package keyboard;

import android.content.res.Configuration;

import com.bralerix.application.AppContextHolder;

/**
 * The keyboard's current mode: the screen orientation it is laid out for.
 */
public class KeyboardModeSource {

    private static final KeyboardModeSource instance = new KeyboardModeSource();

    public static KeyboardModeSource getInstance() {
        return instance;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public int getOrientation() {
        return AppContextHolder.getInstance().getContext().getResources().getConfiguration().orientation;
    }

    /**
     * The mode follows the orientation, so 2 means landscape.
     */
    public int getMode() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }
}
