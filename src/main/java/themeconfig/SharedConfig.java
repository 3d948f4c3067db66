package themeconfig;

import com.halokeyboard.led.theme.rgb.R;

/**
 * Settings every keyboard view reads from the current theme: the style its views inflate with and
 * the key border width the LED key effects draw.
 */
public class SharedConfig {
    public int keyBorderStyle;
    private final int themeResId;

    public SharedConfig(int keyBorderStyle) {
        this.keyBorderStyle = keyBorderStyle;
        this.themeResId = R.style.AppTheme;
    }

    public int getThemeResId() {
        return themeResId;
    }

    /** Back to the default border, as a theme change starts from. */
    public void reset() {
        keyBorderStyle = 0;
    }
}
