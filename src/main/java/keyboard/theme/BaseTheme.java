/*
 * Abstract base for keyboard themes that gives a default answer (false, 0, 1.0f, 255, null or the
 * input unchanged) for every rendering and behaviour hook. Key name, display name, state,
 * background and shared config come from subclasses. The constructor only sets up the caches, the
 * application context and the type from getDefaultType. load() fills in key name, display name and
 * state, so it must run before equals, hashCode or getKeyName are used. The SharedConfig is
 * static: the first theme whose load creates a non-null one supplies it for every theme. The
 * background is built on its first request.
 */
package keyboard.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.parallax.image.feature.parallax.model.Parallax;
import com.raltanor.keyboardtheme.Led;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.model.CustomTheme2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import themeconfig.SharedConfig;

public abstract class BaseTheme implements ThemeResources {

    protected Context context;
    protected SparseArray<Drawable> drawableCache;
    protected ArrayMap<String, Object> cache;
    protected int state;
    protected Drawable background;
    /**
     * Static and shared by all theme instances; load() creates it only while it is still null.
     */
    protected static SharedConfig sharedConfig;
    /**
     * Starts as getDefaultType() and can be replaced through setType. equals and hashCode read it,
     * so changing it changes a theme's identity.
     */
    private int type;
    protected String keyName;
    protected Led led = null;
    protected String ledName = null;
    protected String displayName;

    /**
     * The constructors call this, so the subclass override of getDefaultType runs before the
     * subclass's own field initializers and must not depend on them.
     */
    private void initFields(){
        type = getDefaultType();
        context = AppContextHolder.getInstance().getContext();
        cache = new ArrayMap<>();
        drawableCache = new SparseArray<>();
    }

    public BaseTheme(CustomTheme2 customTheme) {
        initFields();
    }

    public BaseTheme() {
        initFields();
    }

    public BaseTheme(int type) {
        initFields();
    }

    protected abstract int getDefaultType();

    /**
     * Only these four layout resources count as number layouts; any other ID gives false.
     */
    public static boolean isNumberLayout(int resId) {
        return resId == R.xml.kbd_number
                || resId == R.xml.kbd_number_grid
                || resId == R.xml.kbd_phone
                || resId == R.xml.kbd_phone_symbols;
    }

    public static boolean isTemplateLayout(int resId) {
        return resId == R.xml.kbd_more_keys_keyboard_template || resId == R.xml.kbd_suggestions_pane_template;
    }

    /**
     * True for exactly seven fixed key codes, five negative and two positive; any other code gives
     * false.
     */
    public static boolean isSpecialKeyCode(int keyCode) {
        return keyCode == -1
                || keyCode == -5
                || keyCode == -3
                || keyCode == -11
                || keyCode == 32
                || keyCode == 10
                || keyCode == -12;
    }

    public boolean isTransparentBackground() {
        return false;
    }

    public boolean isLedEnabled() {
        return false;
    }

    public boolean isAnimationEnabled() {
        return false;
    }

    public abstract SharedConfig createSharedConfig();

    public Set<KeyboardKey> getSpecialKeys() {
        return null;
    }

    public boolean isBorderEnabled() {
        return false;
    }

    public boolean isShadowEnabled() {
        return false;
    }

    public boolean isVisible() {
        return false;
    }

    protected abstract String createDisplayName();

    public boolean isFlatStyle() {
        return false;
    }

    public boolean needsCameraPermission() {
        return false;
    }

    public boolean isKeyRepeatable() {
        return false;
    }

    public long getClickDelay(KeyboardKey key, View view) {
        return 0L;
    }

    public long getFadeDuration() {
        return 0L;
    }

    public void onKeyEvent(KeyboardKey key, View v, Callback cb) {
    }

    public float getKeyScale(KeyboardKey key) {
        return 1.0f;
    }

    public long getLongpressDelay() {
        return 0L;
    }

    public int getKeyAlphaValue(KeyboardKey key) {
        return 255;
    }

    public long getTouchDelay(KeyboardKey key, View view, int pressure, int width, int height, int eventTime) {
        return 0L;
    }

    public long getAnimationDuration() {
        return 0L;
    }

    public float getKeyHeightScale(KeyboardKey key) {
        return 1.0f;
    }

    public boolean isKeyPressed(KeyboardKey key) {
        return false;
    }

    protected abstract String createKeyName();

    public float getKeyOffsetX(KeyboardKey key) {
        return 0.0f;
    }

    public float getKeyShadowOffset(KeyboardKey key) {
        return 0.0f;
    }

    public float getKeyOffsetY(KeyboardKey key) {
        return 0.0f;
    }

    public float getKeyShadowRadius(KeyboardKey key) {
        return 0.0f;
    }

    public Drawable decorateDrawable(KeyboardKey key, Drawable drawable) {
        return drawable;
    }

    public float getKeyPadding(KeyboardKey key) {
        return 0.0f;
    }

    protected abstract Drawable createBackground();

    /**
     * Delegates to createDrawable, which returns null unless a subclass overrides it.
     */
    public Drawable getDrawableByName(String name) {
        return createDrawable(name);
    }

    public int getSoundId(KeyboardKey key, SoundPool soundPool) {
        return 0;
    }

    public boolean hasAnimation() {
        return false;
    }

    public boolean isKeyHighlighted() {
        return false;
    }

    public Drawable getKeyDrawable(KeyboardKey key) {
        return null;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public abstract void unload();

    public boolean hasBackgroundImage() {
        return false;
    }

    public interface Callback {
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasKeyShadow() {
        return false;
    }

    public void onAttach(View view) {
    }

    public void onDeactivate() {
    }

    public void onDetach(View view) {
    }

    public void onKeyReleased(KeyboardKey key) {
    }

    public void onTimerStart(long time) {
    }

    public void onTimerStop(long time) {
    }

    public void onTimerTick(long time) {
    }

    @Nullable
    public Parallax getParallaxImage() {
        return null;
    }

    /**
     * The first result of createBackground is cached. If that result is null, the next call builds
     * it again.
     */
    public Drawable getBackground() {
        if (this.background == null) {
            this.background = createBackground();
        }
        return this.background;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns the static config shared by all themes, which stays null until some theme's load
     * creates one.
     */
    public SharedConfig getSharedConfig() {
        return sharedConfig;
    }

    public int getState() {
        return this.state;
    }

    public Drawable createDrawable(String name) {
        return null;
    }

    /**
     * Computes the key name, then the display name, then the shared config only if no theme has
     * one yet, then the state. Calling load again recomputes the names and state but keeps the
     * existing shared config.
     */
    public void load() {
        this.keyName = createKeyName();
        this.displayName = createDisplayName();
        if (sharedConfig == null) {
            sharedConfig = createSharedConfig();
        }
        this.state = createState();
    }

    protected abstract int createState();

    public boolean hasSound() {
        return false;
    }

    public List<ThemeItem2> getThemeItems() {
        return new ArrayList<>();
    }


    /**
     * Two themes are equal when type, state and key name all match. Because getKeyName() is
     * dereferenced, a theme whose key name is still null throws a NullPointerException here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseTheme)) {
            return false;
        }
        BaseTheme other = (BaseTheme) obj;
        if (this.getType() != other.getType()) {
            return false;
        }
        if (this.state != other.state) {
            return false;
        }
        return this.getKeyName().equals(other.getKeyName());
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Example: type 3, state 1 and key-name hash h give
        // ((93 + 1) * 31) + h = 2914 + h.
        int hashCode = 31 * this.getType();
        return ((hashCode + this.state) * 31) + this.getKeyName().hashCode();
    }

    public String getKeyName() {
        return this.keyName;
    }

    public Led getLed() {
        return this.led;
    }

    public String getLedName() {
        return this.ledName;
    }
}
