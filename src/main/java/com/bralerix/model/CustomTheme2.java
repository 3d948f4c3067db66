/*
 * Holds a custom keyboard theme's settings: LED lighting, background and preview image paths, text
 * colour, key edge and border style, press effect, font, sound and whether it was saved. toJson
 * and fromJSON convert it to and from a JSONObject; a key left out on one side falls back to the
 * same default the fields start with, so a round trip keeps every value toJson writes.
 * createDefaultTheme builds a new instance either as the default theme or as a new, unsaved one.
 * createKeyboardBackground, getPreviewFile and deleteImage work with the image files the paths
 * point to.
 */
package com.bralerix.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.customize.model.ButtonInfo;
import com.bralerix.font.FontInfo;
import com.raltanor.keyboardtheme.Led;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import org.json.JSONObject;

import java.io.File;

import config.store.FileUtil;

/**
 * The model of a custom (DIY or LED) keyboard theme: lighting, background, key edge, press effect,
 * font and sound. Stored as JSON.
 */
public class CustomTheme2 {

    /**
     * Stored by its constant name; fromJSON falls back to bg_style3 when the name is unknown.
     */
    public enum BtnEdgeStyle {
        bg_style1, bg_style2, bg_style3
    }

    /**
     * Both the default theme's name and the name fromJSON gives when none is stored.
     */
    private static final String DEFAULT_NAME = "Default";

    private String name;
    /**
     * fromJSON keeps this default Led when the key is absent or cannot be parsed.
     */
    private Led ledLighting = Led.CREATOR.createDefault();
    private String backgroundImagePath;
    private String galleryBackgroundImagePath;
    private String previewImagePath;
    /**
     * fromJSON falls back to the same 4 when no version is stored, as it does for the -1 defaults
     * of textColor and keyBorderStyle.
     */
    private int version = 4;
    private int textColor = -1;
    private BtnEdgeStyle btnEdgeStyle = BtnEdgeStyle.bg_style3;
    private int keyBorderStyle = -1;
    /**
     * Only borderWidth is stored; fromJSON rebuilds a ButtonInfo from that one value.
     */
    private ButtonInfo buttonInfo = ButtonInfo.getNormalStyle();
    private String lottieBtnEffect;
    private FontInfo font;
    private Sound sound;
    /**
     * True for the default theme and false for a new one; fromJSON takes true when the key is
     * absent.
     */
    private boolean saved;

    public static CustomTheme2 createDefaultTheme() {
        return createDefaultTheme(false);
    }

    /** A new theme with the default look; a new one gets its own name, else it is the default theme. */
    public static CustomTheme2 createDefaultTheme(boolean newTheme) {
        CustomTheme2 theme = new CustomTheme2();
        // A new theme's name ends in the creation time in milliseconds, which also names its
        // preview file in getPreviewFile.
        theme.name = newTheme ? "custom_" + System.currentTimeMillis() : DEFAULT_NAME;
        theme.saved = !newTheme;
        return theme;
    }

    /**
     * Putting a null value leaves the key out of the object, so absent fields end up at fromJSON's
     * defaults; an exception stops the puts and the fields put so far are returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("ledLighting", ledLighting == null ? null : new JSONObject(ledLighting.toJSONObject()));
            json.put("backgroundImagePath", backgroundImagePath);
            json.put("galleryBackgroundImagePath", galleryBackgroundImagePath);
            json.put("previewImagePath", previewImagePath);
            json.put("version", version);
            json.put("textColor", textColor);
            // Saved by constant name so that fromJSON can read it back with valueOf.
            json.put("btnEdgeStyle", btnEdgeStyle.name());
            json.put("keyBorderStyle", keyBorderStyle);
            // The border width is the only part of buttonInfo written.
            json.put("borderWidth", buttonInfo.borderWidth);
            json.put("lottieBtnEffect", lottieBtnEffect);
            json.put("font", font == null ? null : font.toJson());
            json.put("sound", sound == null ? null : sound.toJson());
            json.put("saved", saved);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static CustomTheme2 fromJSON(JSONObject json) {
        CustomTheme2 theme = new CustomTheme2();
        theme.name = json.optString("name", DEFAULT_NAME);
        JSONObject led = json.optJSONObject("ledLighting");
        if (led != null) {
            try {
                // Parsed with LoganSquare from the nested object's text; on failure the default
                // Led from the field initializer stays.
                theme.ledLighting = LoganSquare.parse(led.toString(), Led.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        theme.backgroundImagePath = json.optString("backgroundImagePath", null);
        theme.galleryBackgroundImagePath = json.optString("galleryBackgroundImagePath", null);
        theme.previewImagePath = json.optString("previewImagePath", null);
        theme.version = json.optInt("version", 4);
        theme.textColor = json.optInt("textColor", -1);
        try {
            // valueOf throws for an unknown name, for example "bg_style9", and the catch leaves
            // the initializer's bg_style3.
            theme.btnEdgeStyle = BtnEdgeStyle.valueOf(json.optString("btnEdgeStyle", BtnEdgeStyle.bg_style3.name()));
        } catch (IllegalArgumentException ignored) {
        }
        theme.keyBorderStyle = json.optInt("keyBorderStyle", -1);
        // When no borderWidth is stored, the width of the normal style is used.
        theme.buttonInfo = new ButtonInfo(json.optInt("borderWidth", ButtonInfo.getNormalStyle().borderWidth));
        theme.lottieBtnEffect = json.optString("lottieBtnEffect", null);
        JSONObject font = json.optJSONObject("font");
        // The font stays null when no font object is stored.
        theme.font = font == null ? null : FontInfo.fromJson(font);
        theme.sound = Sound.fromJson(json.optJSONObject("sound"));
        // A theme stored without the flag counts as saved.
        theme.saved = json.optBoolean("saved", true);
        return theme;
    }

    /** The keyboard's background: the chosen image, else plain black. */
    public Drawable createKeyboardBackground(Context context) {
        // The image is used only if the path is set and the file exists; otherwise the background
        // is opaque black.
        if (!TextUtils.isEmpty(backgroundImagePath) && new File(backgroundImagePath).exists()) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(backgroundImagePath));
        }
        return new ColorDrawable(0xFF000000);
    }

    public File getPreviewFile(Context context) {
        // Placed in the theme_preview directory and named after the theme, so two themes with the
        // same name share one preview file.
        return new File(FileUtil.getDir(context, "theme_preview"), name + ".jpg");
    }

    /** Deletes the images this theme made (gallery background and preview). */
    public void deleteImage() {
        // Only the gallery background and preview images are deleted; the file at
        // backgroundImagePath is left in place.
        if (!TextUtils.isEmpty(galleryBackgroundImagePath)) {
            FileUtil.deleteFile(galleryBackgroundImagePath);
        }
        if (!TextUtils.isEmpty(previewImagePath)) {
            FileUtil.deleteFile(previewImagePath);
        }
    }

    /**
     * The style number and its ButtonInfo are set together, so the border width that toJson stores
     * matches the style.
     */
    public void setKeyBorderStyle(int keyBorderStyle, ButtonInfo buttonInfo) {
        this.keyBorderStyle = keyBorderStyle;
        this.buttonInfo = buttonInfo;
    }

    public int getKeyBorderStyle() {
        return keyBorderStyle;
    }

    public ButtonInfo getButtonInfo() {
        return buttonInfo;
    }

    public String getName() {
        return name;
    }

    public Led getLedLighting() {
        return ledLighting;
    }

    public void setLedLighting(Led ledLighting) {
        this.ledLighting = ledLighting;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public String getGalleryBackgroundImagePath() {
        return galleryBackgroundImagePath;
    }

    public void setGalleryBackgroundImagePath(String galleryBackgroundImagePath) {
        this.galleryBackgroundImagePath = galleryBackgroundImagePath;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public BtnEdgeStyle getBtnEdgeStyle() {
        return btnEdgeStyle;
    }

    public void setBtnEdgeStyle(BtnEdgeStyle btnEdgeStyle) {
        this.btnEdgeStyle = btnEdgeStyle;
    }

    public String getLottieBtnEffect() {
        return lottieBtnEffect;
    }

    public void setLottieBtnEffect(String lottieBtnEffect) {
        this.lottieBtnEffect = lottieBtnEffect;
    }

    public FontInfo getFont() {
        return font;
    }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
