/*
 * A theme of type 7 and state 1 whose names, background and shared config are all null. Because
 * createSharedConfig returns null, loading a PlainTheme first leaves the static shared config
 * unset, and the next theme to load creates it. Its key name stays null after load, so the equals
 * and hashCode it inherits from BaseTheme throw.
 */
package keyboard.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import themeconfig.SharedConfig;

/**
 * A theme with no resources. Every lookup returns null, 0 or the caller's default, and unload releases nothing.
 */
public class PlainTheme extends BaseTheme {

    /**
     * Package-private; outside code can only read it through getThemeName.
     */
    String themeName;

    @Override
    protected int getDefaultType() {
        // Fixed type, read by BaseTheme's constructor through getDefaultType.
        return 7;
    }

    @Override
    public Drawable getDrawable(String name) {
        return null;
    }

    @Override
    public Drawable getDrawableById(int drawableId) {
        return null;
    }

    @Override
    public int getResId(String name) {
        return 0;
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        return null;
    }

    @Override
    public Uri getUri(String name) {
        return null;
    }

    @Override
    public int getInt(String name, int defaultValue) {
        // No values are defined, so the caller's default is returned.
        return defaultValue;
    }

    @Override
    public void unload() {

    }

    @Override
    public SharedConfig createSharedConfig() {
        // Null keeps BaseTheme.load from filling the shared static config.
        return null;
    }

    @Override
    protected String createDisplayName() {
        return null;
    }

    @Override
    protected String createKeyName() {
        return null;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected int createState() {
        // A constant state, so every loaded PlainTheme reports 1.
        return 1;
    }

    public String getThemeName() {
        return themeName;
    }
}
