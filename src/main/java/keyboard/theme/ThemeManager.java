/*
 * Singleton that owns the current theme, a list of custom themes and a list of user themes, and
 * forwards ThemeResources lookups to the current theme. ensureLoaded restores the selected theme
 * once; it takes it from ThemeStorage or creates and saves a default. Until then current is null
 * and the forwarding lookups throw. applyTheme switches themes: it unloads the old one, can
 * persist the new one, sets up the key sound, broadcasts a keyboard refresh and handles camera
 * permission. Both lists stay unique by key name: a match is replaced in place, and anything else
 * goes to the front. ThemeStorage fills these lists by calling back into addCustomTheme and
 * putUserTheme.
 */
package keyboard.theme;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.icon.KeyboardSettings;
import app.keyboard.sound.KeySound;
import app.keyboard.sound.SoundFactory;
import app.keyboard.sound.ThemeKeySound;
import app.keyboard.util.PermissionUtils;
import service.ServiceLocator;
import service.ServiceType;
import com.android.inputmethod.latin.InputManager;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.CustomTheme2;
import customtheme.CustomTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeManager implements ThemeResources {
    /**
     * Any name not in this array, null included, counts as custom.
     */
    private static final String[] defaultNames = {"Default"};
    private final List<CustomTheme> customThemes = new ArrayList<>();
    private final List<CustomTheme> userThemes = new ArrayList<>();
    private BaseTheme current;
    private boolean initialized;

    /**
     * Class initialization creates the instance on the first getInstance call and runs it only
     * once, even across threads.
     */
    private static class Holder {
        private static final ThemeManager instance = new ThemeManager();
    }

    public static boolean isCustomName(String name) {
        for (String defaultName : defaultNames) {
            if (defaultName.equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * loadSelectedTheme already puts the stored theme into customThemes, and the fallback does the
     * same through addCustomTheme, then saves it so the next start finds it. setCurrent is used
     * instead of applyTheme, so startup does no unload, sound setup or broadcast.
     */
    private void loadSelected(Context context) {
        CustomTheme customTheme = ThemeStorage.loadSelectedTheme(context);
        if (customTheme == null) {
            customTheme = addCustomTheme(CustomTheme2.createDefaultTheme());
            ThemeStorage.saveSelectedTheme(customTheme);
        }
        setCurrent(customTheme);
    }

    private void setCurrent(BaseTheme themeResources) {
        this.current = themeResources;
        trimCustomThemes();
    }

    // Keeps only the first custom theme in the list.
    private void trimCustomThemes() {
        // addCustomTheme inserts new key names at index 0, so the survivor is usually the most
        // recently added theme. A theme that replaced an older entry in place keeps that entry's
        // position.
        if (this.customThemes.size() > 1) {
            Iterator<CustomTheme> it = this.customThemes.iterator();
            boolean isFirst = true;
            while (it.hasNext()) {
                it.next();
                if (!isFirst) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    it.remove();
                } else {
                    isFirst = false;
                }
            }
        }
    }

    public boolean isCustomType() {
        BaseTheme themeResources = this.current;
        // Type 3 is the value applyTheme checks before casting to CustomTheme and saving.
        return themeResources != null && themeResources.getType() == 3;
    }

    public void clearCache() {
        if (this.current != null) {
            // Throws if the current theme's shared config is still null.
            current.getSharedConfig().reset();
        }
    }

    /**
     * Creates a fresh default theme, adds it to customThemes, applies and saves it as selected,
     * then trims the list. applyTheme does not trim, so the trim is done here.
     */
    public void resetToDefault() {
        selectTheme(addCustomTheme(CustomTheme2.createDefaultTheme()));
        trimCustomThemes();
    }

    @Override
    public Drawable getDrawable(String name) {
        Drawable drawable = getCurrentTheme().getDrawable(name);
        // A new drawable made from the constant state lets each caller change its own pressed or
        // focused state without affecting other holders.
        if (drawable instanceof StateListDrawable) {
            return drawable.getConstantState().newDrawable();
        }
        return drawable;
    }

    /**
     * A null theme is ignored and null entries are skipped. Entries match by key name. Unlike
     * putUserTheme, the theme is stored as given, without calling load.
     */
    public void addUserTheme(CustomTheme customTheme) {
        boolean found = false;
        if (customTheme == null) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < this.userThemes.size()) {
                CustomTheme existing = this.userThemes.get(i);
                if (existing != null && TextUtils.equals(existing.getKeyName(), customTheme.getKeyName())) {
                    this.userThemes.set(i, customTheme);
                    found = true;
                    break;
                } else {
                    i++;
                }
            } else {
                break;
            }
        }
        if (!found) {
            this.userThemes.add(0, customTheme);
        }
    }

    /**
     * The old theme is unloaded before anything else. A type-3 theme is saved only when save is
     * true, after its shared config is reset. onDeactivate runs only for an outgoing theme that
     * has sound. A theme with sound selects "Theme.Sound" and installs it when sound is on. A
     * CustomTheme whose model is non-null then replaces that setup with its model's sound.
     */
    public void applyTheme(@NonNull BaseTheme themeResources, boolean save, boolean loadCustom) {
        if (this.current != null) {
            this.current.unload();
        }
        if (themeResources.getType() == 3 && save) {
            themeResources.getSharedConfig().reset();
            // The cast relies on type-3 themes being CustomTheme instances.
            ThemeStorage.saveSelectedTheme((CustomTheme) themeResources);
        }
        KeyboardSettings iSetting = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        iSetting.setActive(true);
        if (this.current != null) {
            if (this.current.hasSound()) {
                this.current.onDeactivate();
            }
        }
        this.current = themeResources;
        if (themeResources.hasSound()) {
            KeyboardSettings.setKeySoundName("Theme.Sound");
            if (KeyboardSettings.isSoundOn()) {
                InputManager.getInstance().setKeySound(new ThemeKeySound("Theme.Sound"));
            }
        }
        if (this.current instanceof CustomTheme) {
            CustomTheme customTheme = (CustomTheme) themeResources;
            CustomTheme2 GXTheme = customTheme.getThemeModel();
            if (GXTheme != null) {
                KeySound keySound = SoundFactory.createSound(GXTheme.getSound());
                if (keySound != null) {
                    // For sound type 5, the name is stored only once SoundFactory reports the
                    // sound ready; other types store the package name. In both cases the sound
                    // object is installed and sound is switched on.
                    if (GXTheme.getSound().type == 5) {
                        if (SoundFactory.getInstance().isSoundReady(GXTheme.getSound())) {
                            KeyboardSettings.setKeySoundName(GXTheme.getSound().name);
                        }
                    } else {
                        KeyboardSettings.setKeySoundName(GXTheme.getSound().pkgName);
                    }
                    keySound.setVolume(iSetting.getKeypressVolume());
                    InputManager.getInstance().setKeySound(keySound);
                    iSetting.setSoundOn(true);
                } else {
                    // No sound object could be built, so the key sound is cleared but the sound
                    // setting is still switched on.
                    InputManager.getInstance().setKeySound(null);
                    iSetting.setSoundOn(true);
                }
            }
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext());
        Intent intent = new Intent("action_refresh_keyboard");
        // The in_keyboard extra is added only on Android 12 (API 31) or later and only when
        // loadCustom is true; selectTheme always passes false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && loadCustom) {
            intent.putExtra("in_keyboard", true);
        }
        broadcastManager.sendBroadcast(intent);
        if (themeResources.needsCameraPermission()) {
            // The camera helper is notified only on API 23 or later, and only when it is enabled,
            // with the current CAMERA permission result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CameraThemeHelper.isEnabled()) {
                Context context = AppContextHolder.getInstance().getContext();
                CameraThemeHelper.onCameraPermission(context, PermissionUtils.hasPermission(context, "android.permission.CAMERA"));
            }
        }
    }

    /**
     * Builds and loads a CustomTheme, then replaces the entry with the same key name or prepends
     * it. Example: list [A, B] plus a theme keyed like B gives [A, B'], and a new key C gives [C,
     * A, B]. Unlike addUserTheme, it calls getKeyName on every entry without a null check.
     */
    public void putUserTheme(CustomTheme2 xTheme) {
        CustomTheme customTheme = new CustomTheme(xTheme);
        customTheme.load();
        boolean found = false;
        int i = 0;
        while (true) {
            if (i < this.userThemes.size()) {
                if (TextUtils.equals(this.userThemes.get(i).getKeyName(), customTheme.getKeyName())) {
                    this.userThemes.set(i, customTheme);
                    found = true;
                    break;
                } else {
                    i++;
                }
            } else {
                break;
            }
        }
        if (!found) {
            this.userThemes.add(0, customTheme);
        }
    }

    @NonNull
    public CustomTheme addCustomTheme(CustomTheme2 xTheme) {
        CustomTheme customTheme = new CustomTheme(xTheme);
        customTheme.load();
        boolean found = false;
        int i = 0;
        while (true) {
            if (i < this.customThemes.size()) {
                if (TextUtils.equals(this.customThemes.get(i).getKeyName(), customTheme.getKeyName())) {
                    this.customThemes.set(i, customTheme);
                    found = true;
                    break;
                } else {
                    i++;
                }
            } else {
                break;
            }
        }
        if (!found) {
            this.customThemes.add(0, customTheme);
        }
        return customTheme;
    }

    /**
     * Builds and loads a theme without adding it to any list.
     */
    public CustomTheme createTheme(CustomTheme2 xTheme) {
        CustomTheme customTheme = new CustomTheme(xTheme);
        customTheme.load();
        return customTheme;
    }

    public void removeCustomTheme(@NonNull CustomTheme customTheme) {
        // List removal matches by equals (type, state and key name). current must be non-null for
        // the check that follows. Removing the current theme applies the default.
        this.customThemes.remove(customTheme);
        if (this.current.equals(customTheme)) {
            resetToDefault();
        }
    }

    public void removeUserTheme(@NonNull CustomTheme customTheme) {
        this.userThemes.remove(customTheme);
        // release runs whether or not the theme was found in the list.
        customTheme.release();
        if (this.current.equals(customTheme)) {
            resetToDefault();
        }
    }

    public CustomTheme findUserTheme(String keyName) {
        // A null or empty key returns null without scanning. Otherwise the first entry with an
        // equal key name wins.
        if (TextUtils.isEmpty(keyName)) {
            return null;
        }
        for (int i = 0; i < this.userThemes.size(); i++) {
            CustomTheme customTheme = this.userThemes.get(i);
            if (TextUtils.equals(customTheme.getKeyName(), keyName)) {
                return customTheme;
            }
        }
        return null;
    }

    @NonNull
    public List<CustomTheme> getUserThemes() {
        // An empty list triggers a read from storage, which refills this same list through
        // putUserTheme. If storage has nothing, the list stays empty and storage is read again on
        // the next call.
        if (this.userThemes.isEmpty()) {
            ThemeStorage.loadUserThemes();
        }
        return this.userThemes;
    }

    public CustomTheme2 getCurrentCustomTheme() {
        BaseTheme themeResources = this.current;
        if (themeResources instanceof CustomTheme) {
            return ((CustomTheme) themeResources).getThemeModel();
        }
        return null;
    }

    public BaseTheme getCurrentOrLoad(Context context) {
        if (current == null) {
            ensureLoaded(context);
        }
        return current;
    }

    public int getCurrentType() {
        BaseTheme themeResources = this.current;
        // Returns 1 when no theme is set.
        return themeResources != null ? themeResources.getType() : 1;
    }

    /**
     * The flag is set only after loadSelected returns, so a load that throws is retried on the
     * next call.
     */
    public void ensureLoaded(Context context) {
        if (!this.initialized) {
            loadSelected(context);
            this.initialized = true;
        }
    }

    public boolean isCurrent(BaseTheme themeResources) {
        // Compares type and key name only. Unlike equals, two themes that differ only in state
        // still count as current.
        if (this.current == null || themeResources == null || this.current.getType() != themeResources.getType()) {
            return false;
        }
        return TextUtils.equals(this.current.getKeyName(), themeResources.getKeyName());
    }

    public boolean persistUserThemes() {
        return ThemeStorage.saveUserThemes(this.userThemes);
    }

    @Override
    public Uri getUri(String name) {
        return getCurrentTheme().getUri(name);
    }

    @Override
    public int getInt(String name, int defaultValue) {
        return getCurrentTheme().getInt(name, defaultValue);
    }

    @Override
    public int getResId(String name) {
        // Reads current directly, so it throws the same way as the other lookups before a theme is
        // loaded.
        return this.current.getResId(name);
    }

    @Override
    public Drawable getDrawableById(int id) {
        return getCurrentTheme().getDrawableById(id);
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        return getCurrentTheme().getColorStateList(name);
    }

    public void selectTheme(@NonNull BaseTheme theme) {
        selectTheme(theme, true);
    }

    /**
     * Always passes loadCustom as false, so the refresh broadcast never carries in_keyboard from
     * this path.
     */
    public void selectTheme(@NonNull BaseTheme themeResources, boolean save) {
        applyTheme(themeResources, save, false);
    }

    public BaseTheme getCurrentTheme() {
        return current;
    }

    public int getCurrentState() {
        BaseTheme themeResources = this.current;
        if (themeResources != null) {
            return themeResources.getState();
        }
        // Returns 0 when no theme is set.
        return 0;
    }

    @NonNull
    public List<CustomTheme> getCustomThemes() {
        // Returns the live list, so changes made by the caller alter the manager's state.
        return this.customThemes;
    }

    public static ThemeManager getInstance() {
        return Holder.instance;
    }

    private ThemeManager() {
    }
}
