/*
 * Adapts a CustomTheme2 model to the BaseTheme calls the keyboard makes, taking names, the
 * keyboard background, LED lighting, the SharedConfig border width and the font from the model.
 * Only two drawable names are answered, and the key drawable is rebuilt on each request from the
 * text colour and border width. Colour lookups under any name return the text colour. The preview
 * image is loaded lazily and kept until release(), which also drops cached drawables and has the
 * model delete its image.
 */
package customtheme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bralerix.font.FontInfo;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.model.CustomTheme2;

import java.io.File;

import keyboard.theme.BaseTheme;
import themeconfig.SharedConfig;

/**
 * A keyboard theme drawn from a CustomTheme2 model: its background, text colour, LED lighting,
 * key border, font and sound.
 */
public class CustomTheme extends BaseTheme {
    private final CustomTheme2 themeModel;
    private Drawable preview;

    public CustomTheme(CustomTheme2 themeModel) {
        super(themeModel);
        this.themeModel = themeModel;
    }

    public CustomTheme2 getThemeModel() {
        return themeModel;
    }

    @Override
    protected int getDefaultType() {
        return 3;
    }

    @Override
    public void load() {
        // led is assigned after super.load(), so the model's lighting is the value in place when
        // load returns.
        super.load();
        this.led = themeModel.getLedLighting();
    }

    @Override
    public SharedConfig createSharedConfig() {
        return new SharedConfig(themeModel.getButtonInfo().borderWidth);
    }

    /** The shared config with this theme's key border. */
    @Override
    public SharedConfig getSharedConfig() {
        // The model's border width is reapplied on every call, so a config built earlier picks up
        // a changed width; a null config passes through.
        SharedConfig config = super.getSharedConfig();
        if (config != null) {
            config.keyBorderStyle = themeModel.getButtonInfo().borderWidth;
        }
        return config;
    }

    @Override
    protected String createDisplayName() {
        return themeModel.getName();
    }

    @Override
    protected String createKeyName() {
        return themeModel.getName();
    }

    @Override
    protected Drawable createBackground() {
        return themeModel.createKeyboardBackground(context);
    }

    @Override
    protected int createState() {
        return 1;
    }

    @Override
    public Drawable getDrawable(String name) {
        if ("keyboardBackground".equals(name)) {
            return getBackground();
        }
        if ("keyBackground".equals(name)) {
            return createKeyBackground();
        }
        return null;
    }

    /**
     * A key: a rounded outline of the theme's border width in its text colour (flat keys, width 0,
     * a faint fill), filled while pressed. The LED effects paint their colours where it is drawn.
     */
    private Drawable createKeyBackground() {
        float radius = context.getResources().getDimension(R.dimen.custom_keyboard_pressed_radius);
        int color = themeModel.getTextColor();
        int border = themeModel.getButtonInfo().borderWidth;
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        if (border > 0) {
            // Border 2 at density 3 gives Math.round(6.0), a 6 px stroke.
            normal.setStroke(Math.round(border * context.getResources().getDisplayMetrics().density), color);
        } else {
            // The AND keeps the RGB and masks the alpha bits. An opaque colour gets alpha 0x33,
            // about 20%, but alpha 0xCC masks to 0 and the fill disappears.
            normal.setColor(color & 0x33FFFFFF);
        }
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        // Masked the same way at 0x80, so an opaque colour is drawn at about half alpha while
        // pressed.
        pressed.setColor(color & 0x80FFFFFF);
        StateListDrawable keyBackground = new StateListDrawable();
        // StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the pressed entry must be added first.
        keyBackground.addState(new int[]{android.R.attr.state_pressed}, pressed);
        keyBackground.addState(new int[0], normal);
        return keyBackground;
    }

    @Override
    public Drawable getDrawableById(int id) {
        return null;
    }

    @Override
    public int getResId(String name) {
        return 0;
    }

    @Override
    public Uri getUri(String name) {
        return null;
    }

    /** Colours come from the theme's text colour; other values keep the caller's default. */
    @Override
    public int getInt(String name, int defaultValue) {
        // A case-sensitive prefix test: any name starting with lower-case color gets the text
        // colour; other names, and null, get defaultValue.
        if (name != null && name.startsWith("color")) {
            return themeModel.getTextColor();
        }
        return defaultValue;
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        // One colour for every state, whatever name is asked for.
        return ColorStateList.valueOf(themeModel.getTextColor());
    }

    @Override
    public boolean isLedEnabled() {
        return led != null;
    }

    @Override
    public boolean isFlatStyle() {
        return themeModel.getVersion() == 1;
    }

    @Override
    public boolean hasBackgroundImage() {
        // TextUtils.isEmpty is true for null as well as for an empty path.
        return !TextUtils.isEmpty(themeModel.getBackgroundImagePath());
    }

    @Override
    public boolean hasSound() {
        return themeModel.getSound() != null;
    }

    public int getFontType() {
        FontInfo font = themeModel.getFont();
        return font == null ? 0 : font.type;
    }

    public FontInfo getFontInfo() {
        return themeModel.getFont();
    }

    public void setFontInfo(FontInfo fontInfo) {
        themeModel.setFont(fontInfo);
    }

    /** The saved preview image, or null when there is none. */
    public Drawable previewDrawable() {
        // Kept once loaded. While the path is empty or the file is missing nothing is cached, and
        // each call checks again; Drawable.createFromPath can itself return null.
        if (preview == null) {
            String path = themeModel.getPreviewImagePath();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                preview = Drawable.createFromPath(path);
            }
        }
        return preview;
    }

    @Override
    public void unload() {
        background = null;
        drawableCache.clear();
    }

    /** Drops the cached drawables and the theme's images. */
    public void release() {
        unload();
        preview = null;
        themeModel.deleteImage();
    }
}
