/*
 * Lazily builds one registry that reads every subtype tag of the input method xml into layouts. It
 * then restores the enabled subset from a comma-joined list of keys. The current language is saved
 * by key and always resolved against the enabled list, and getNextLayout and getPreviousLayout
 * move it and save it. addLanguage changes memory only, persistLanguage writes the whole enabled
 * list, and removeLanguage writes at once.
 */
package language;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.bralerix.application.AppContextHolder;
import com.halokeyboard.led.theme.rgb.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import config.store.PrefUtils;

/**
 * The keyboard languages: every subtype the input method declares (res/xml/method.xml), the ones
 * the user enabled (pref "pref_enabled_layouts", the first by default) and the current one.
 */
public class KeyboardLayoutRegistry {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static KeyboardLayoutRegistry instance;

    private final List<KeyboardLayout> layouts = new ArrayList<>();
    private final List<KeyboardLayout> enabledLayouts = new ArrayList<>();

    /**
     * The method is synchronized, so concurrent first calls build a single instance.
     */
    public static synchronized KeyboardLayoutRegistry getInstance() {
        if (instance == null) {
            instance = new KeyboardLayoutRegistry(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private KeyboardLayoutRegistry(Context context) {
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.method)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Every subtype gets the qwerty xml and is marked ASCII-capable. Its key and its
                // locale are both the imeSubtypeLocale attribute.
                if (event == XmlPullParser.START_TAG && "subtype".equals(parser.getName())) {
                    String locale = parser.getAttributeValue(ANDROID_NS, "imeSubtypeLocale");
                    int label = parser.getAttributeResourceValue(ANDROID_NS, "label", 0);
                    // A missing label (resource 0) makes the name fall back to the locale string.
                    layouts.add(new KeyboardLayout(locale, label != 0 ? context.getString(label) : locale,
                            true, R.xml.kbd_qwerty, locale));
                }
            }
        } catch (Exception e) {
            // A read failure stops construction, since the registry has no use without the
            // declared layouts.
            throw new IllegalStateException("res/xml/method.xml can't be read", e);
        }
        String saved = PrefUtils.getString("pref_enabled_layouts", "");
        // Saved keys keep their order. Keys no longer declared are skipped, and an empty pref
        // gives no keys.
        for (String key : TextUtils.split(saved, ",")) {
            KeyboardLayout layout = findLayout(key);
            if (layout != null) {
                enabledLayouts.add(layout);
            }
        }
        // With nothing restored, the first declared layout becomes the only enabled one.
        if (enabledLayouts.isEmpty() && !layouts.isEmpty()) {
            enabledLayouts.add(layouts.get(0));
        }
    }

    public List<KeyboardLayout> getLayouts() {
        return layouts;
    }

    public List<KeyboardLayout> getEnabledLayouts() {
        return enabledLayouts;
    }

    /**
     * This is a linear search for the exact key, returning null when no layout matches.
     */
    public KeyboardLayout findLayout(String key) {
        for (KeyboardLayout layout : layouts) {
            if (layout.getKey().equals(key)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * The saved current language if it is still enabled, else the first enabled one.
     */
    public KeyboardLayout getCurrentLayout() {
        KeyboardLayout current = findLayout(PrefUtils.getString("pref_current_layout", ""));
        // A saved key that is unknown, or no longer enabled, falls back to the first enabled
        // layout.
        return current != null && enabledLayouts.contains(current) ? current : enabledLayouts.get(0);
    }

    public KeyboardLayout getNextLayout() {
        return step(1);
    }

    public KeyboardLayout getPreviousLayout() {
        return step(-1);
    }

    /**
     * Moves the current language by delta through the enabled ones, wrapping round.
     */
    private KeyboardLayout step(int delta) {
        int size = enabledLayouts.size();
        // The double modulo wraps negative steps. Example: size 3, index 0, delta -1 gives (-1 % 3
        // + 3) % 3 = 2, the last layout.
        KeyboardLayout next = enabledLayouts.get(((enabledLayouts.indexOf(getCurrentLayout()) + delta) % size + size) % size);
        // The choice is saved at once, so the next getCurrentLayout returns it.
        PrefUtils.putString("pref_current_layout", next.getKey());
        return next;
    }

    public void addLanguage(KeyboardLayout layout) {
        // A layout already enabled is not added twice. The change stays in memory until
        // persistLanguage runs.
        if (!enabledLayouts.contains(layout)) {
            enabledLayouts.add(layout);
        }
    }

    public void persistLanguage(KeyboardLayout layout) {
        List<String> keys = new ArrayList<>();
        for (KeyboardLayout enabled : enabledLayouts) {
            keys.add(enabled.getKey());
        }
        PrefUtils.putString("pref_enabled_layouts", TextUtils.join(",", keys));
    }

    /**
     * The last enabled language stays.
     */
    public void removeLanguage(KeyboardLayout layout) {
        // Removal happens only while more than one layout is enabled, and the list is written only
        // when something was removed.
        if (enabledLayouts.size() > 1 && enabledLayouts.remove(layout)) {
            persistLanguage(layout);
        }
    }
}
