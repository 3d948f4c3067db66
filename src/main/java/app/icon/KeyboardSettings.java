/*
 * Reads, caches and writes the keyboard's user settings, and works out keyboard heights, widths
 * and margins from resources, screen metrics and stored values. The settings live in default
 * SharedPreferences, in PrefUtils or in the sound service. An instance must have start() called
 * first, because start() binds the app context and the preferences that the instance getters read.
 * stop() then loads a set of cached values and tops up the recent-emoji list. Instance flags are
 * cached in int fields where -1 means not loaded and 0 or 1 mean false or true; most setters
 * update both the cache and the stored preference, and reset() puts most caches back to -1. The
 * static height helpers take 80 off or add 80 for the number row and the selector bar, so a height
 * saved by setKeyboardHeight reads back through getSavedKeyboardHeight, clamped to 0.8–1.2 of the
 * default.
 */
package app.icon;

import common.DeviceUtil;
import common.StringArrayUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import app.keyboard.util.ScreenMetrics;
import app.lottie.EventLogger;
import app.styleable.AppFlags;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.InputManager;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.kikaguide.moduleBussiness.sound.SoundService;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.application.AppContextHolder;
import com.bralerix.modularization.ZalleRio;
import com.xinmei.cpufeatures.CpuFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.store.DeviceInfoProvider;
import config.store.DrawableUtils;
import config.store.Logger;
import config.store.PrefUtils;
import feature.FeatureFlags;
import keyboard.theme.BaseTheme;
import keyboard.theme.ThemeManager;
import keyboard.KeyboardModeSource;
import keyboard.KeyboardSession;
import composition.Composition;
import text.TextUtil;
import common.CollectionPool;
import utils.EmojiFormatter;
import utils.InputTypeUtil;
import utils.ResourceUtil;

/**
 * Instance state covers cached per-session flags. Static state covers the number-key and
 * selector-bar overrides and the one-hand flag, which are shared by every instance for the life of
 * the process.
 */
public final class KeyboardSettings implements StartupTask {

    /**
     * isSuggestionVisible scans these in this order and caches the resource id of the first value
     * whose string matches the stored preference.
     */
    private static final int[] suggestionVisibilityValues = new int[]{R.string.prefs_suggestion_visibility_show_value, R.string.prefs_suggestion_visibility_show_only_portrait_value, R.string.prefs_suggestion_visibility_hide_value};
    /**
     * Once setNumberInputKey sets numberKeyOverride, it wins over the stored preference in
     * hasNumberKey. selectorBarOverride does the same in hasSelectorBar. Neither is cleared by
     * reset().
     */
    private static Boolean numberKeyOverride = null;
    private static Boolean selectorBarOverride = null;
    /**
     * oneHandEnabled is loaded lazily from PrefUtils the first time isOneHandEnabled runs;
     * oneHandLoaded records that this load has happened.
     */
    private static boolean oneHandEnabled;
    private static boolean oneHandLoaded;
    private Context context;
    private boolean paused = false;
    /**
     * Set when the emoji style names an installed package. getContext returns it in place of the
     * app context while it is non-null.
     */
    private Context packageContext;
    /**
     * Built from the current editor on first use and kept until reset(), so auto-correction and
     * suggestion checks follow the editor that was current at that moment.
     */
    private InputAttributes inputAttributes;
    /**
     * The int flag fields below use -1 for not yet loaded, 0 for false and 1 for true. The first
     * getter call reads the preference or resource and stores 0 or 1.
     */
    private int landSeparate = -1;

    /**
     * Like wordSeparators and the symbol arrays, this is loaded once from resources and is not
     * cleared by reset().
     */
    private Composition suggestedPunctuations;
    private String emojiStyle;
    private int emojiBlackAndWhite = -1;
    private String defaultEmojiStyle;
    private int autoCap = -1;
    private int spaceDelimitedLanguage = -1;
    private long doubleSpaceTimeout = -1;
    private int vibrateOn = -1;
    private int soundOn = -1;
    private int voiceInputKey = -1;
    private int keyPreviewPopup = -1;
    /**
     * Any negative value means not loaded. getKeypressVolume treats a stored -1 the same way and
     * falls back to the resource default.
     */
    private float keypressVolume = -1;
    /**
     * -1.0f marks the threshold as not computed. resetAutoCorrection and reset() put it back to
     * that value.
     */
    private float autoCorrectionThreshold = -1;
    private int blockOffensive = -1;
    private boolean active = false;
    private SharedPreferences prefs;
    private String messageText;
    private String wordSeparators;

    /**
     * Each array is sorted right after it is built, because the lookups use Arrays.binarySearch,
     * which needs sorted input.
     */
    private int[] precededBySpaceSymbols;
    private int[] followedBySpaceSymbols;
    private int[] wordConnectorSymbols;
    private int sentenceSeparator = -1;
    private int nextWordPrediction = -1;
    private int suggestionVisibility = -1;
    private int autoCorrectionMode = -1;
    private int doubleSpacePeriod = -1;

    private int gestureInput = -1;
    private int gesturePreviewTrail = -1;
    private int gestureSpaceAware = -1;
    private int longpressTimeout = -1;
    private int vibrationDuration = -1;

    private int slidingKeyPreview = -1;

    /**
     * The portrait and landscape float-mode caches are not touched by reset(), so only
     * setFloatingMode changes them after the first read.
     */
    private int floatModePortrait = -1;
    private int floatModeLandscape = -1;

    /**
     * Gives "_float_p" or "_float_l" depending on the device's current orientation, or "" when no
     * app context is available. The float size keys and the margin keys add this suffix, so each
     * orientation keeps its own values.
     */
    private static String getFloatSuffix() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null ? (DeviceUtil.isPortrait(context) ? "_float_p" : "_float_l") : "";
    }

    /**
     * The orientation argument is a suffix appended to the key, normally a value from
     * getFloatSuffix. The value is stored as given.
     */
    public static void setFloatKeyboardHeightFor(int value, Context context, String orientation) {
        PrefUtils.putInt("pref_float_keyboard_height" + orientation, value);
    }

    /**
     * Writes under the suffix for the current orientation, so a width set in portrait does not
     * change the landscape width.
     */
    public static void setFloatKeyboardWidth(int value) {
        PrefUtils.putInt("pref_float_keyboard_width" + getFloatSuffix(), value);
    }

    /**
     * When the resources hide the key-preview option, the stored "popup_on" value is ignored and
     * the resource default is returned.
     */
    public static boolean isKeyPreviewPopupEnabled(SharedPreferences prefs, Resources res) {
        boolean defValue = res.getBoolean(R.bool.config_default_key_preview_popup);
        if (!isKeyPreviewOptionEnabled(res)) {
            return defValue;
        }
        return prefs.getBoolean("popup_on", defValue);
    }

    /**
     * Example with both the number key and the selector bar on: a shown height of 760 becomes 600.
     * If the exact-height check is false, keyboardHeightDiff is then added before the value is
     * stored.
     */
    public static void setKeyboardHeight(int value, Context context) {
        // The stored height excludes the number row and the selector bar
        if (hasNumberKey(AppContextHolder.getInstance().getContext())) {
            value -= 80;
        }
        if (hasSelectorBar(AppContextHolder.getInstance().getContext())) {
            value -= 80;
        }
        // getSavedKeyboardHeight removes keyboardHeightDiff under the same condition, so the two
        // stay symmetric.
        if (ResourceUtil.usesExactHeight(context)) {
            PrefUtils.putInt("pref_keyboard_height", value);
        } else {
            PrefUtils.putInt("pref_keyboard_height", value + ((int) context.getResources().getDimension(R.dimen.keyboardHeightDiff)));
        }
    }


    /**
     * Only sets up the style when ZalleRio.isSupport() is true. start() calls this after the
     * context is bound.
     */
    private void initZalleRio(Context context) {
        if (ZalleRio.isSupport()) {
            ZalleRio.getInstance().initZalleRioStyle(context, null);
        }
    }

    /**
     * The key sound name lives in the sound service rather than PrefUtils. applySoundSetting and
     * updateSoundTheme switch it between "Default", "Sound Off" and "Theme.Sound".
     */
    public static String getKeySoundName(String defaultValue) {
        return ((SoundService) SystemContext.getInstance().getSystemService("kika_sound")).getString("pref_keyboard_key_sound_name", defaultValue);
    }

    public static void setKeySoundName(String soundName) {
        ((SoundService) SystemContext.getInstance().getSystemService("kika_sound")).setString("pref_keyboard_key_sound_name", soundName);
    }

    /**
     * packageContext is cleared first, so a failed lookup leaves getContext() returning the app
     * context. The preference is written before the lookup and is kept even if no package by that
     * name exists.
     */
    public void setEmojiStyle(String emojiStyle) {
        this.packageContext = null;
        this.emojiStyle = emojiStyle;
        PrefUtils.putString("list_emoji_style1", emojiStyle);
        try {
            this.packageContext = this.context.createPackageContext(emojiStyle, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception unused) {
        }
    }

    /**
     * After start(), getEmojiStyle falls back to "System" and reloadEmojiStyle applies it. The
     * style is not written to storage here.
     */
    public String setDefaultEmojiStyle() {
        this.defaultEmojiStyle = "System";
        return "System";
    }

    /**
     * Goes through setEmojiStyle, so the default style is also written to the preference and a
     * package lookup is tried for it.
     */
    public void reloadEmojiStyle() {
        setEmojiStyle(this.defaultEmojiStyle);
    }

    /**
     * Resolved lazily. reset() clears emojiStyle, so the next call resolves it again.
     */
    public String getEmojiStyle() {
        if (this.emojiStyle == null) {
            // "System" is chosen only when no style has been stored yet. setEmojiStyle then stores
            // it, so later calls take the stored branch.
            if ((DeviceInfoProvider.isSystemEmojiPreferred() || DeviceInfoProvider.isSystemEmojiDevice()) && !PrefUtils.contains("list_emoji_style1")) {
                this.emojiStyle = "System";
                setEmojiStyle("System");
            } else {
                // Falls back to defaultEmojiStyle, which is "System" once start() has run, and
                // then re-applies the value so packageContext matches it.
                this.emojiStyle = PrefUtils.getString("list_emoji_style1", this.defaultEmojiStyle);
                setEmojiStyle(this.emojiStyle);
            }
        }
        return this.emojiStyle;
    }

    /**
     * The stored style may be either the name "System" or "1"; both count as the system emoji
     * style.
     */
    public static boolean isSystemEmojiStyle(String emojiStyle) {
        return TextUtils.equals(emojiStyle, "System") || TextUtils.equals(emojiStyle, "1");
    }

    /**
     * Any Throwable thrown while checking gives false.
     */
    public static boolean isLowEndDevice() {
        boolean lowEnd = false;
        try {
            // On releases whose version starts with "4", the result is true only when the model is
            // not in the list and either the brand differs from the one checked or the model is
            // the single exception string.
            if (Build.VERSION.RELEASE.startsWith("4")) {
                String model = Build.MODEL;
                if (!Arrays.asList(new String[]{"asus_t00i", "asus_t00f", "asus_t00j", "zenfone 2", "zc550kl", "t00j", "t007j", "asus_t00g", "asus_z002", "asus memo pad 7", "me302c", "asus padfone x mini", "fonpad hd 7 me372cg k00e", "asus_t00q", "asus_t00t", "asus_z007", "k007", "k00e", "k00g", "k00y", "k00z", "k010", "k011", "k012", "k013", "k018", "k019", "k01a", "k01n", "me371mg", "tf303", "tx201la", "galaxy tab", "gt-p5210", "gt-p5210gnyxar", "venue 7 3730", "venue 7 3740", "venue7 3740", "venue 8 3830", "venue 8 3840", "venue 8 7840", "venue8 3840", "a1-830", "a1-840", "a1-840fhd", "a1-850", "b1-730", "b1-820", "g1-725", "via_t7", "via_t17", "via-t17_m", "lenovo k900", "lenovo k900_row", "tr10cs1", "tr10cs1_p", "xt890"}).contains(model.toLowerCase()) && (!Build.BRAND.toLowerCase().equals("asus") || model.toLowerCase().equals("nexus 7"))) {
                    lowEnd = true;
                }
                return lowEnd;
            } else if (!CpuFeatures.supported || !AppFlags.performanceMode || (DeviceInfoProvider.getTotalMemory() >> 10) <= 700) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Does nothing when the context is null, when decoding gives null, or when the recent list
     * already holds the maximum key count.
     */
    private void fillDefaultEmojis(Context context) {
        if (context != null) {
            List<Object> recentKeys = EmojiFormatter.decodeList(getEmojiRecentKeys());
            int maxKeyCount = context.getResources().getInteger(R.integer.emoji_keyboard_max_key_count);
            if (recentKeys != null && recentKeys.size() < maxKeyCount) {
                int[] defaultEmojis = new int[]{128514, 10084, 128525, 128536, 128557, 128522, 128152, 9786, 128149, 128156, 128150, 128513, 128151, 128530, 128076, 128584, 127872, 128546, 128527, 128079, 128043, 128054, 128049, 128045, 128057, 128048, 128059, 128060};
                // Example: a maximum of 30 with 5 recent keys gives size 25, so the first 25
                // defaults are appended after the existing keys.
                int size = maxKeyCount - recentKeys.size();
                // An empty decoded list is swapped for a fresh list from CollectionPool before
                // anything is added to it.
                if (recentKeys.isEmpty()) {
                    recentKeys = CollectionPool.newArrayList();
                }
                int i = 0;
                // The 28 bound is the length of defaultEmojis. With a maximum of 40 and no recent
                // keys, only 28 are added.
                while (i < size && i < 28) {
                    recentKeys.add(Integer.valueOf(defaultEmojis[i]));
                    i++;
                }
                setEmojiRecentKeys(EmojiFormatter.encodeList(recentKeys));
            }
        }
    }

    /**
     * isPortrait picks the key's port or land part, but the float suffix comes from the device's
     * real orientation.
     */
    public static int getMargin(@NonNull Context context, boolean isVertical, boolean isPortrait) {
        String key = getMarginKey(isVertical, isPortrait);
        int defaultMarginValue = getDefaultMarginValue(context, isVertical, isPortrait);
        int margin = PrefUtils.getInt(key, defaultMarginValue);
        // Vertical (left) margins are clamped up to 0. Bottom margins are raised to the feature
        // minimum, so a stored 2 with a minimum of 10 returns 10.
        if (isVertical) {
            if (margin < 0) {
                margin = 0;
            }
        } else {
            int minMargin = FeatureFlags.getInstance().getMinMargin();
            if (margin < minMargin) {
                return minMargin;
            }
        }
        return margin;
    }

    /**
     * Negative values are dropped and nothing is written.
     */
    public static void setMargin(@NonNull Context context, boolean isVertical, boolean isPortrait, int value) {
        if (value >= 0) {
            PrefUtils.putInt(getMarginKey(isVertical, isPortrait), value);
        }
    }

    /**
     * Reads the sound service on every call, whereas isSoundEnabled caches the first answer per
     * instance.
     */
    public static boolean isSoundOn() {
        return ((SoundService) SystemContext.getInstance().getSystemService("kika_sound")).getBoolean("sound_on", true);
    }

    /**
     * A stored negative value, including the -1 used when nothing is stored, gives the device or
     * resource default.
     */
    public static int getVibrationDuration(SharedPreferences sharedPreferences, Resources resources) {
        int duration = sharedPreferences.getInt("pref_vibration_duration_settings", -1);
        return duration < 0 ? getDefaultVibrationDuration(resources) : duration;
    }

    /**
     * Both branches use the default height, so the result is 1.2 times it: for example 600 becomes
     * 720.
     */
    public static int getTallKeyboardHeight(Context context) {
        return (int) (1.2d * ((double) (FeatureFlags.getInstance().isFloatingKeyboard() ? getKeyboardHeightDefault(context.getResources()) : getKeyboardHeightDefault(context.getResources()))));
    }

    /**
     * Being static synchronized, calls are serialised on the class object.
     */
    public static synchronized void setUserSearchWord(String word) {
        PrefUtils.putString("pref_search_word_user", word);
    }

    /**
     * Only the floating keyboard gets a margin, equal to 0.67 of the screen width, cast down: 1080
     * gives 723. Otherwise the result is 0.
     */
    public static int getOneHandMargin(Resources res) {
        if (FeatureFlags.getInstance().isFloatingKeyboard()) {
            return (int) (((double) ResourceUtil.getScreenWidth(res)) * 0.67d);
        }
        return 0;
    }

    /**
     * The process-wide override is checked first. Without it, the stored preference decides,
     * falling back to the resource default. getKeyboardHeightDefault and the height helpers add 80
     * when this is true.
     */
    public static boolean hasNumberKey(Context context) {
        if (numberKeyOverride != null) {
            return numberKeyOverride;
        }
        boolean defaultValue = context.getResources().getBoolean(R.bool.config_default_key_has_number_key);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref == null){
            return defaultValue;
        }
        return pref.getBoolean("pref_number_input_key", defaultValue);

    }

    /**
     * With no stored width, the default is the resource fraction of the screen width.
     */
    private static int getOneHandWidth(Context context) {
        int screenWidth = ResourceUtil.getScreenWidth(context.getResources());
        return PrefUtils.getInt("pref_setting_one_hand_width", (int) context.getResources().getFraction(R.fraction.one_hand_keyboard_default_width, screenWidth, screenWidth));
    }

    /**
     * The default is the predefined subtypes joined into one string. A null Resources, or any
     * exception while reading, gives "".
     */
    public static String getCustomInputStyles(Resources resources) {
        if (resources == null) {
            return "";
        }
        try {
            return PrefUtils.getString("custom_input_styles", StringArrayUtil.join(resources.getStringArray(R.array.predefined_subtypes)));
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * True only in orientation 2 with one-hand mode off and the floating keyboard off.
     */
    public static boolean isSimpleKeyboardMode() {
        return KeyboardModeSource.getInstance().getOrientation() == 2 && !isOneHandEnabled() && !FeatureFlags.getInstance().isFloatingKeyboard();
    }

    public static boolean isLandscape() {
        return KeyboardModeSource.getInstance().getOrientation() == 2;
    }

    /** A tablet: the screen is at least 600dp wide at its narrowest. */
    public static boolean isTabletLayout() {
        return EventLogger.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The fun panel's phrases stand in two columns on a wide (landscape) keyboard. */
    public static boolean isTwoColumn() {
        return isLandscape();
    }

    /**
     * Orientation 2 always gives false, even when the override is true. Otherwise the override
     * comes before the stored preference.
     */
    public static boolean hasSelectorBar(Context context) {
        if (KeyboardModeSource.getInstance().getOrientation() == 2) {
            return false;
        }
        if (selectorBarOverride != null) {
            return selectorBarOverride;
        }
        return loadSelectorBarDefault(context);
    }

    private static boolean loadSelectorBarDefault(Context context) {
        boolean defValue = context.getResources().getBoolean(R.bool.config_default_selector_bar);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref == null){
            return defValue;
        }
        return pref.getBoolean("pref_selector_bar", defValue);
    }

    /**
     * After the first load, only setOneHandEnabled changes the cached answer.
     */
    public static boolean isOneHandEnabled() {
        if (!oneHandLoaded) {
            oneHandEnabled = PrefUtils.getBoolean("pref_setting_one_hand", false);
            oneHandLoaded = true;
        }
        return oneHandEnabled;
    }

    /**
     * The floating keyboard uses the per-orientation float height. Otherwise the saved height is
     * adjusted and clamped by getSavedKeyboardHeight.
     */
    public static int getKeyboardHeight(Context context) {
        if (FeatureFlags.getInstance().isFloatingKeyboard()) {
            return getFloatHeight(context);
        }
        return getSavedKeyboardHeight(context);
    }

    /**
     * Only switches the key sound name and tells InputManager that settings changed. The cached
     * soundOn flag and the theme are left alone.
     */
    public static void applySoundSetting(@NonNull Context context, boolean soundOn) {
        if (soundOn) {
            setKeySoundName("Default");
        } else {
            setKeySoundName("Sound Off");
        }
        InputManager.getInstance().onSettingsChanged();
    }

    /**
     * A null array gives a Composition with no words. Every entry gets the same fixed arguments
     * apart from its label.
     */
    private static Composition buildSuggestedPunctuations(String[] punctuations) {
        ArrayList<Composition.SuggestedWord> words = CollectionPool.newArrayList();
        if (punctuations != null) {
            for (String suggestedWord : punctuations) {
                words.add(new Composition.SuggestedWord(TextUtil.getLabel(suggestedWord), "", 2147483647, 5, Dictionary.DICTIONARY_HARDCODED, -1, -1));
            }
        }
        return new Composition(words, false, false, true, false, false);
    }

    /**
     * Built once from the suggested_punctuations resource and reused for the life of the instance.
     */
    public Composition getSuggestedPunctuations() {
        if (this.suggestedPunctuations == null) {
            this.suggestedPunctuations = buildSuggestedPunctuations(TextUtil.splitSpecs(this.context.getResources().getString(R.string.suggested_punctuations)));
        }
        return this.suggestedPunctuations;
    }

    public String getWordSeparators() {
        if (this.wordSeparators == null) {
            this.wordSeparators = this.context.getResources().getString(R.string.symbols_word_separators);
        }
        return this.wordSeparators;
    }

    /**
     * Loads the separator string the same way getWordSeparators does, then looks the code point up
     * as a single-char string.
     */
    public boolean isWordSeparator(int codePoint) {
        if (this.wordSeparators == null) {
            this.wordSeparators = this.context.getResources().getString(R.string.symbols_word_separators);
        }
        return this.wordSeparators.contains(String.valueOf((char) codePoint));
    }

    /**
     * The symbol string is turned into code points and sorted on first use. Later calls are a
     * binary search, where an index of 0 or more means found.
     */
    public boolean isPrecededBySpace(int codePoint) {
        if (this.precededBySpaceSymbols == null) {
            this.precededBySpaceSymbols = EmojiFormatter.toCodePoints(this.context.getResources().getString(R.string.symbols_preceded_by_space));
            Arrays.sort(this.precededBySpaceSymbols);
        }
        return Arrays.binarySearch(this.precededBySpaceSymbols, codePoint) >= 0;
    }

    public boolean isFollowedBySpace(int codePoint) {
        if (this.followedBySpaceSymbols == null) {
            this.followedBySpaceSymbols = EmojiFormatter.toCodePoints(this.context.getResources().getString(R.string.symbols_followed_by_space));
            Arrays.sort(this.followedBySpaceSymbols);
        }
        return Arrays.binarySearch(this.followedBySpaceSymbols, codePoint) >= 0;
    }

    public boolean isWordConnector(int codePoint) {
        if (this.wordConnectorSymbols == null) {
            this.wordConnectorSymbols = EmojiFormatter.toCodePoints(this.context.getResources().getString(R.string.symbols_word_connectors));
            Arrays.sort(this.wordConnectorSymbols);
        }
        return Arrays.binarySearch(this.wordConnectorSymbols, codePoint) >= 0;
    }

    /**
     * Letters count, and so do the resource-listed word connectors.
     */
    public boolean isWordCharacter(int codePoint) {
        return Character.isLetter(codePoint) || isWordConnector(codePoint);
    }

    /**
     * Sets the static override as well as the preference, so hasNumberKey returns this value at
     * once for every caller.
     */
    public void setNumberInputKey(boolean numberInputKey) {
        numberKeyOverride = numberInputKey;
        this.prefs.edit().putBoolean("pref_number_input_key", numberInputKey).apply();
    }

    public int getSentenceSeparator() {
        if (this.sentenceSeparator == -1) {
            this.sentenceSeparator = this.context.getResources().getInteger(R.integer.sentence_separator);
        }
        return this.sentenceSeparator;
    }

    /**
     * Example: with no stored value and a resource default of true, the cache becomes 1 and later
     * calls return true without reading preferences.
     */
    public boolean isNextWordPrediction() {
        if (this.nextWordPrediction == -1) {
            this.nextWordPrediction = this.prefs.getBoolean("next_word_prediction", this.context.getResources().getBoolean(R.bool.config_default_next_word_prediction)) ? 1 : 0;
        }
        return this.nextWordPrediction > 0;
    }

    public void setAutoCap(boolean autoCap) {
        this.autoCap = autoCap ? 1 : 0;
        this.prefs.edit().putBoolean("auto_cap", autoCap).apply();
    }

    public boolean isAutoCap() {
        if (this.autoCap == -1) {
            this.autoCap = this.prefs.getBoolean("auto_cap", true) ? 1 : 0;
        }
        return this.autoCap > 0;
    }

    public void setNextWordPrediction(boolean nextWordPrediction) {
        this.nextWordPrediction = nextWordPrediction ? 1 : 0;
        this.prefs.edit().putBoolean("next_word_prediction", nextWordPrediction).apply();
    }

    /**
     * Reading also migrates: a stored voice mode other than the main one is overwritten with the
     * main mode and the voice key preference is set to false. Otherwise the key defaults to true.
     */
    private static boolean isVoiceInputEnabled(SharedPreferences sharedPreferences, Resources resources) {
        String string = resources.getString(R.string.voice_mode_main);
        String voiceMode = PrefUtils.getString("voice_mode", string);
        // A different stored voice mode is migrated to the main one and turns the voice key off
        if (voiceMode != null && !voiceMode.equals(string)) {
            PrefUtils.putString("voice_mode", string);
            sharedPreferences.edit().putBoolean("pref_voice_input_key", false).apply();
        }
        return sharedPreferences.getBoolean("pref_voice_input_key", true);
    }

    /**
     * The resource id of the matching value is cached, not the string. An unknown stored string
     * leaves the cache at -1, so every call rescans and returns false. The show-only-portrait
     * value is true only when orientation is 1.
     */
    public boolean isSuggestionVisible(int orientation) {
        if (this.suggestionVisibility == -1) {
            Resources resources = this.context.getResources();
            String string = this.prefs.getString("show_suggestions_setting", resources.getString(R.string.prefs_suggestion_visibility_default_value));
            for (int valueResId : suggestionVisibilityValues) {
                if (string.equals(resources.getString(valueResId))) {
                    this.suggestionVisibility = valueResId;
                    break;
                }
            }
        }
        return this.suggestionVisibility == R.string.prefs_suggestion_visibility_show_value ? true : this.suggestionVisibility == R.string.prefs_suggestion_visibility_show_only_portrait_value && orientation == 1;
    }

    public boolean isBlockOffensive() {
        if (this.blockOffensive == -1) {
            this.blockOffensive = this.prefs.getBoolean("pref_key_block_potentially_offensive", this.context.getResources().getBoolean(R.bool.config_block_potentially_offensive)) ? 1 : 0;
        }
        return this.blockOffensive > 0;
    }

    public void setBlockOffensive(boolean blockOffensive) {
        this.blockOffensive = blockOffensive ? 1 : 0;
        this.prefs.edit().putBoolean("pref_key_block_potentially_offensive", blockOffensive).apply();
    }

    /**
     * thresholdIndex is an index into auto_correction_threshold_values. For example "1" picks the second
     * entry. A non-numeric, out-of-range or unparseable value, or "floatMaxValue", gives
     * Float.MAX_VALUE. "floatNegativeInfinity" gives Float.NEGATIVE_INFINITY.
     */
    private float parseAutoCorrectionThreshold(Resources resources, String thresholdIndex) {
        float f = Float.MAX_VALUE;
        String[] stringArray = resources.getStringArray(R.array.auto_correction_threshold_values);
        try {
            int index = Integer.parseInt(thresholdIndex);
            if (index >= 0 && index < stringArray.length) {
                String threshold = stringArray[index];
                if (!"floatMaxValue".equals(threshold)) {
                    f = "floatNegativeInfinity".equals(threshold) ? Float.NEGATIVE_INFINITY : Float.parseFloat(threshold);
                }
            }
        } catch (NumberFormatException unused) {
        }
        return f;
    }

    /**
     * The mode string is compared with the "off" index string. The editor's no-auto-correct flag
     * also turns it off. The answer is cached, so it only changes after reset() or
     * resetAutoCorrection().
     */
    public synchronized boolean isAutoCorrectionEnabled() {
        if (this.autoCorrectionMode == -1) {
            boolean enabled = !getAutoCorrectionMode(this.prefs, this.context.getResources().getString(R.string.auto_correction_threshold_mode_index_modest)).equals(this.context.getResources().getString(R.string.auto_correction_threshold_mode_index_off)) && !getInputAttributes().inputTypeNoAutoCorrect;
            this.autoCorrectionMode = enabled ? 1 : 0;
            return enabled;
        }
        return this.autoCorrectionMode > 0;
    }

    public synchronized boolean isSuggestionsEnabled() {
        return getInputAttributes().suggestionsEnabled;
    }

    /**
     * Needs the editor to allow suggestions. After that, either auto-correction being enabled or
     * suggestions being visible in the current orientation is enough.
     */
    public synchronized boolean isAutoCorrectionActive() {
        if (!getInputAttributes().suggestionsAllowed || (!isAutoCorrectionEnabled() && !isSuggestionVisible(KeyboardModeSource.getInstance().getOrientation()))) {
            return false;
        }
        return true;
    }

    public synchronized boolean canSuggestFor(EditorInfo editorInfo) {
        return getInputAttributes().canSuggest(editorInfo);
    }

    /**
     * Clears only the cached mode and threshold. Other caches and the input attributes stay as
     * they are.
     */
    public void resetAutoCorrection() {
        this.autoCorrectionMode = -1;
        this.autoCorrectionThreshold = -1.0f;
    }

    /**
     * The stored mode index, by default the modest index, is turned into a float through the
     * threshold array. A parsed value of exactly -1.0 would be recomputed on each call.
     */
    public float getAutoCorrectionThreshold() {
        if (this.autoCorrectionThreshold == -1.0f) {
            String modeIndex = getAutoCorrectionMode(this.prefs, this.context.getString(R.string.auto_correction_threshold_mode_index_modest));
            this.autoCorrectionThreshold = parseAutoCorrectionThreshold(this.context.getResources(), modeIndex);
        }
        return this.autoCorrectionThreshold;
    }

    /**
     * Thai, Lao and Khmer locales are checked on every call and always give false without touching
     * the cache. Any other locale caches the resource flag.
     */
    public boolean isSpaceDelimitedLanguage() {
        if (!EventLogger.isLocale("th") && !EventLogger.isLocale("lo_LA") && !EventLogger.isLocale("km_KH")) {
            if (this.spaceDelimitedLanguage == -1) {
                this.spaceDelimitedLanguage = this.context.getResources().getBoolean(R.bool.current_language_has_spaces) ? 1 : 0;
            }
            return this.spaceDelimitedLanguage > 0;
        }
        return false;
    }

    public boolean isDoubleSpacePeriod() {
        if (this.doubleSpacePeriod == -1) {
            this.doubleSpacePeriod = this.prefs.getBoolean("pref_key_use_double_space_period", true) ? 1 : 0;
        }
        return this.doubleSpacePeriod > 0;
    }

    public void setDoubleSpacePeriod(boolean doubleSpacePeriod) {
        this.doubleSpacePeriod = doubleSpacePeriod ? 1 : 0;
        this.prefs.edit().putBoolean("pref_key_use_double_space_period", doubleSpacePeriod).apply();
    }

    /**
     * The build-config resource must allow gestures, and the stored preference (true by default)
     * must be on.
     */
    public boolean isGestureInputEnabled() {
        int i;
        if (this.gestureInput == -1) {
            if (isGestureInputBuildEnabled(this.context.getResources()) && this.prefs.getBoolean("gesture_input", true)) {
                i = 1;
            } else {
                i = 0;
            }
            this.gestureInput = i;
        }
        return this.gestureInput > 0;
    }

    public void setGestureInput(boolean gestureInput) {
        this.gestureInput = gestureInput ? 1 : 0;
        this.prefs.edit().putBoolean("gesture_input", gestureInput).apply();
    }

    public boolean isGesturePreviewTrail() {
        if (this.gesturePreviewTrail == -1) {
            this.gesturePreviewTrail = this.prefs.getBoolean("pref_gesture_preview_trail", true) ? 1 : 0;
        }
        return this.gesturePreviewTrail > 0;
    }

    public void setGesturePreviewTrail(boolean gesturePreviewTrail) {
        this.gesturePreviewTrail = gesturePreviewTrail ? 1 : 0;
        this.prefs.edit().putBoolean("pref_gesture_preview_trail", gesturePreviewTrail).apply();
    }

    /**
     * Unlike most instance flags, this is read through PrefUtils rather than this.prefs.
     */
    public boolean isGestureSpaceAware() {
        if (this.gestureSpaceAware == -1) {
            this.gestureSpaceAware = PrefUtils.getBoolean("pref_gesture_space_aware", this.context.getResources().getBoolean(R.bool.config_default_phrase_gesture_enabled)) ? 1 : 0;
        }
        return this.gestureSpaceAware > 0;
    }

    /**
     * If nothing is stored, the drawable check decides, and its answer is written back, so later
     * runs keep it even if the check would now differ.
     */
    public boolean isEmojiBlackAndWhite() {
        int cached;
        if (this.emojiBlackAndWhite != -1) {
            return this.emojiBlackAndWhite > 0;
        }
        if (PrefUtils.contains("isEmojiBlackandWhite")) {
            cached = PrefUtils.readBoolean("isEmojiBlackandWhite") ? 1 : 0;
            this.emojiBlackAndWhite = cached;
        } else {
            this.emojiBlackAndWhite = DrawableUtils.prefersBlackAndWhiteEmoji(this.context) ? 1 : 0;
            PrefUtils.putBoolean("isEmojiBlackandWhite", this.emojiBlackAndWhite != 0);
            cached = this.emojiBlackAndWhite;
        }
        return cached != 0;
    }

    /**
     * Uses the static rule, so the cached value ignores "popup_on" when the option is hidden.
     */
    public boolean isKeyPreviewPopup() {
        if (this.keyPreviewPopup == -1) {
            this.keyPreviewPopup = isKeyPreviewPopupEnabled(this.prefs, this.context.getResources()) ? 1 : 0;
        }
        return this.keyPreviewPopup > 0;
    }

    public void setKeyPreviewPopup(boolean keyPreviewPopup) {
        this.keyPreviewPopup = keyPreviewPopup ? 1 : 0;
        this.prefs.edit().putBoolean("popup_on", keyPreviewPopup).apply();
    }

    public void setKeypressVolume(float volume) {
        PrefUtils.putFloat("pref_keypress_sound_volume", volume);
        this.keypressVolume = volume;
    }

    /**
     * The cache is valid while non-negative. If the stored value is negative or missing, the
     * resource default is used and cached.
     */
    public float getKeypressVolume() {
        if (this.keypressVolume >= 0.0f) {
            return this.keypressVolume;
        }
        this.keypressVolume = PrefUtils.getFloat("pref_keypress_sound_volume", -1.0f);
        // Written as a negated >= so that NaN also falls through to the default.
        if (!(this.keypressVolume >= 0.0f)) {
            this.keypressVolume = getDefaultKeypressVolume(this.context.getResources());
        }
        return this.keypressVolume;
    }

    /**
     * A device override value that cannot be parsed is logged and gives 0.0.
     */
    public static float getDefaultKeypressVolume(Resources resources) {
        try {
            return Float.parseFloat(ResourceUtil.getDeviceOverrideValue(resources, R.array.keypress_volumes));
        } catch (Exception e) {
            Logger.logException(e);
            return 0.0f;
        }
    }

    /**
     * Cached per instance from the sound service key "sound_on", which defaults to true.
     */
    public boolean isSoundEnabled() {
        if (this.soundOn == -1) {
            this.soundOn = ((SoundService) SystemContext.getInstance().getSystemService("kika_sound")).getBoolean("sound_on", true) ? 1 : 0;
        }
        return this.soundOn > 0;
    }

    /**
     * After storing the flag, updateSoundTheme adjusts the key sound name or the theme, depending
     * on the new value.
     */
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn ? 1 : 0;
        ((SoundService) SystemContext.getInstance().getSystemService("kika_sound")).setBoolean("sound_on", soundOn);
        updateSoundTheme(soundOn);
    }

    /**
     * Only true when InputManager reports a vibrator and the stored preference, which falls back
     * to the resource default, is on.
     */
    public boolean isVibrateOn() {
        if (this.vibrateOn == -1) {
            this.vibrateOn = InputManager.getInstance().hasVibrator() && this.prefs.getBoolean("vibrate_on", this.context.getResources().getBoolean(R.bool.config_default_vibration_enabled)) ? 1 : 0;
        }
        return this.vibrateOn > 0;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn ? 1 : 0;
        this.prefs.edit().putBoolean("vibrate_on", vibrateOn).apply();
    }

    /**
     * When the override value is not an integer, the override maps and build keys are logged
     * together in one exception and 8 is returned.
     */
    public static int getDefaultVibrationDuration(Resources resources) {
        try {
            return Integer.parseInt(ResourceUtil.getDeviceOverrideValue(resources, R.array.keypress_vibration_durations));
        } catch (NumberFormatException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("sDeviceOverrideValueMap = ");
            sb.append(ResourceUtil.sDeviceOverrideValueMap);
            sb.append("\nBUILD_KEYS_AND_VALUES = ");
            int i = 0;
            while (true) {
                String[] keysAndValues = ResourceUtil.BUILD_KEYS_AND_VALUES;
                if (i >= keysAndValues.length) {
                    break;
                }
                sb.append(keysAndValues[i]);
                sb.append(",");
                i++;
            }
            sb.append("\nsBuildKeyValues = ");
            sb.append(ResourceUtil.sBuildKeyValues);
            sb.append("\nsBuildKeyValuesDebugString = ");
            sb.append(ResourceUtil.sBuildKeyValuesDebugString);
            Logger.logException(new Exception(sb.toString()));
            return 8;
        }
    }

    /**
     * Cached per instance. getVibrationDuration handles the negative or missing case.
     */
    public int getVibrationDurationMs() {
        if (this.vibrationDuration == -1) {
            this.vibrationDuration = getVibrationDuration(this.prefs, this.context.getResources());
        }
        return this.vibrationDuration;
    }

    /**
     * Also updates the static cache, so isOneHandEnabled returns the new value straight away.
     */
    public static void setOneHandEnabled(Boolean bool) {
        oneHandEnabled = bool;
        PrefUtils.putBoolean("pref_setting_one_hand", bool);
    }

    public boolean isLandSeparate() {
        if (this.landSeparate == -1) {
            this.landSeparate = PrefUtils.getBoolean("PREF_KEYBORD_LAND_SEPARATE", false) ? 1 : 0;
        }
        return this.landSeparate > 0;
    }

    public void setLandSeparate(boolean landSeparate) {
        this.landSeparate = landSeparate ? 1 : 0;
        PrefUtils.putBoolean("PREF_KEYBORD_LAND_SEPARATE", landSeparate);
    }

    /**
     * True only for the qwerty layout id when the landscape-separate flag is on.
     */
    public boolean isQwertyLandLayout(int xmlId) {
        return isLandSeparate() && xmlId == R.xml.kbd_qwerty;
    }

    /**
     * A stored negative or missing value falls back to the resource default.
     */
    public int getLongpressTimeout() {
        if (this.longpressTimeout == -1) {
            int timeout = this.prefs.getInt("pref_key_longpress_timeout", -1);
            if (timeout < 0) {
                timeout = this.context.getResources().getInteger(R.integer.config_default_longpress_key_timeout);
            }
            this.longpressTimeout = timeout;
        }
        return this.longpressTimeout;
    }

    /**
     * Changes only the cache and writes nothing, so reset() brings back the stored or default
     * timeout.
     */
    public void setLongpressTimeoutValue(int longpressTimeout) {
        this.longpressTimeout = longpressTimeout;
    }

    public boolean isContactsDictEnabled() {
        return this.prefs.getBoolean("pref_key_use_contacts_dict", true);
    }

    /**
     * Read once from PrefUtils "msg" and cached until reset().
     */
    public String getMessage() {
        if (this.messageText == null) {
            this.messageText = PrefUtils.readString("msg");
        }
        return this.messageText;
    }

    /**
     * Sets only the cache. The stored "msg" value is left as it is.
     */
    public void setMessage(String message) {
        this.messageText = message;
    }

    /**
     * The floating keyboard comes first, then one-hand mode, then the device default width.
     */
    public static int getKeyboardWidth(Resources resources, Context context) {
        if (FeatureFlags.getInstance().isFloatingKeyboard()) {
            return getFloatKeyboardWidth(context, resources);
        }
        if (isOneHandEnabled()) {
            return getOneHandWidth(context);
        }
        return ResourceUtil.getDefaultKeyboardWidth(resources);
    }

    public boolean isPredictionEnabled() {
        return getInputAttributes().predictionEnabled;
    }

    /**
     * The voice key flag is computed and cached on the first call. That call may also migrate the
     * voice mode.
     */
    public boolean isVoiceInputAvailable(EditorInfo editorInfo) {
        boolean voiceKeyOn;
        boolean cachedVoiceKeyOn;
        if (this.voiceInputKey > 0) {
            cachedVoiceKeyOn = true;
        } else {
            cachedVoiceKeyOn = false;
        }
        if (this.voiceInputKey == -1) {
            voiceKeyOn = isVoiceInputEnabled(this.prefs, this.context.getResources());
            this.voiceInputKey = voiceKeyOn ? 1 : 0;
        } else {
            voiceKeyOn = cachedVoiceKeyOn;
        }
        // Needs the global voice setting and the voice key, and the field must not be a password
        // type. A null editorInfo is checked as input type 0.
        return (!LatinSettings.getInstance().isVoiceEnabled() || !voiceKeyOn || InputTypeUtil.isPasswordInputType(editorInfo != null ? editorInfo.inputType : 0)) ? false : true;
    }

    /**
     * A true argument reads the portrait flag and false reads the landscape flag. Each is cached
     * on first read.
     */
    public boolean isFloatingMode(boolean floatingMode) {
        if (floatingMode) {
            if (this.floatModePortrait == -1) {
                this.floatModePortrait = PrefUtils.getBoolean("pref_float_keyboard_mode_port", false) ? 1 : 0;
            }
            return this.floatModePortrait > 0;
        }
        if (this.floatModeLandscape == -1) {
            this.floatModeLandscape = PrefUtils.getBoolean("pref_float_keyboard_mode_land", false) ? 1 : 0;
        }
        return this.floatModeLandscape > 0;
    }

    /**
     * port picks which orientation's cache and preference get the new value.
     */
    public void setFloatingMode(boolean floating, boolean port) {
        if (port) {
            this.floatModePortrait = floating ? 1 : 0;
            PrefUtils.putBoolean("pref_float_keyboard_mode_port", floating);
            return;
        }
        this.floatModeLandscape = floating ? 1 : 0;
        PrefUtils.putBoolean("pref_float_keyboard_mode_land", floating);
    }

    /**
     * Clears the cached flags, the emoji style, the message and the input attributes so they
     * reload on next use. The resource-derived values, the float modes, packageContext, active and
     * paused are left as they are.
     */
    public synchronized void reset() {
        this.landSeparate = -1;
        this.emojiBlackAndWhite = -1;
        this.emojiStyle = null;
        this.messageText = null;
        this.inputAttributes = null;
        this.sentenceSeparator = -1;
        this.autoCap = -1;
        this.spaceDelimitedLanguage = -1;
        this.doubleSpaceTimeout = -1;
        this.vibrateOn = -1;
        this.soundOn = -1;
        this.voiceInputKey = -1;
        this.keyPreviewPopup = -1;
        this.keypressVolume = -1;
        this.autoCorrectionThreshold = -1;
        this.blockOffensive = -1;
        this.nextWordPrediction = -1;
        this.suggestionVisibility = -1;
        this.autoCorrectionMode = -1;
        this.doubleSpacePeriod = -1;
        this.gestureInput = -1;
        this.gesturePreviewTrail = -1;
        this.gestureSpaceAware = -1;
        this.longpressTimeout = -1;
        this.vibrationDuration = -1;
        this.slidingKeyPreview = -1;
    }

    /**
     * Built lazily from the session's editor info and the IME's fullscreen state.
     */
    public synchronized InputAttributes getInputAttributes() {
        InputAttributes attributes;
        if (this.inputAttributes != null) {
            attributes = this.inputAttributes;
        } else {
            this.inputAttributes = new InputAttributes(KeyboardSession.getInstance().getEditorInfo(), LatinIME.getInstance().isFullscreenMode());
            attributes = this.inputAttributes;
        }
        return attributes;
    }

    /**
     * Gives the emoji package context when setEmojiStyle found one, otherwise the app context
     * bound by start().
     */
    public Context getContext() {
        if (this.packageContext == null) {
            return this.context;
        }
        return this.packageContext;
    }

    public boolean isSlidingKeyPreview() {
        if (this.slidingKeyPreview == -1) {
            this.slidingKeyPreview = this.prefs.getBoolean("pref_sliding_key_input_preview", true) ? 1 : 0;
        }
        return this.slidingKeyPreview > 0;
    }

    public void setSlidingKeyPreview(boolean slidingKeyPreview) {
        this.slidingKeyPreview = slidingKeyPreview ? 1 : 0;
        this.prefs.edit().putBoolean("pref_sliding_key_input_preview", slidingKeyPreview).apply();
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Must run before any instance getter, because they read this.context and this.prefs. The
     * default emoji style is set here so getEmojiStyle has a fallback.
     */
    @Override
    public void start() {
        Context applicationContext = AppContextHolder.getInstance().getContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        this.context = applicationContext;
        setDefaultEmojiStyle();
        initZalleRio(this.context);
    }

    /**
     * Loads a fixed set of caches and tops up the recent emojis. It relies on start() having
     * already bound the context and the preferences.
     */
    @Override
    public void stop() {
        getMessage();
        getEmojiStyle();
        isLandSeparate();
        fillDefaultEmojis(this.context);
        getSuggestedPunctuations();
        getSentenceSeparator();
        isAutoCap();
        isSpaceDelimitedLanguage();
        getDoubleSpaceTimeout();
        isVibrateOn();
        isSoundEnabled();
    }

    /**
     * Read once from resources. reset() clears it.
     */
    public long getDoubleSpaceTimeout() {
        if (this.doubleSpaceTimeout == -1) {
            this.doubleSpaceTimeout = this.context.getResources().getInteger(R.integer.config_double_space_period_timeout);
        }
        return this.doubleSpaceTimeout;
    }

    /**
     * Unlike setNumberInputKey, nothing is stored, so the override lasts only for the process.
     */
    public void setSelectorBarOverride(boolean enable) {
        selectorBarOverride = enable;
    }

    /**
     * 0.8 times the default height: 600 gives 480.
     */
    public static int getShortKeyboardHeight(Context context) {
        return (int) (0.8d * ((double) getKeyboardHeightDefault(context.getResources())));
    }

    /**
     * A -1 argument means the default height is used. For example, 600 gives 720, and
     * getMinKeyboardHeight gives 480.
     */
    public static int getMaxKeyboardHeight(Context context, int sKeyboardHeight) {
        if (sKeyboardHeight == -1) {
            sKeyboardHeight = getKeyboardHeightDefault(context.getResources());
        }
        return (int) (((double) sKeyboardHeight) * 1.2d);
    }

    public static int getMinKeyboardHeight(Context context, int sKeyboardHeight) {
        if (sKeyboardHeight == -1) {
            sKeyboardHeight = getKeyboardHeightDefault(context.getResources());
        }
        return (int) (((double) sKeyboardHeight) * 0.8d);
    }

    /**
     * 0.62 times the default float width, plus 80 with the number key. A 1080 screen gives width
     * 918, height 569, and 649 with the number key.
     */
    public static int getDefaultFloatHeight(Context context) {
        int defaultFloatHeight = (int) (0.62d * ((double) getDefaultFloatWidth(context.getResources())));
        if (hasNumberKey(AppContextHolder.getInstance().getContext())) {
            defaultFloatHeight += 80;
        }
        return defaultFloatHeight;
    }

    public static int getDefaultFloatWidth(Resources resources) {
        return (int) (0.85d * ((double) ResourceUtil.getScreenWidth(resources)));
    }

    /**
     * Reverses setKeyboardHeight: takes off keyboardHeightDiff when needed, adds 80 for each row
     * that is on, then clamps.
     */
    private static int getSavedKeyboardHeight(Context context) {
        int keyboardHeightDefault = getKeyboardHeightDefault(context.getResources());
        int savedHeight = PrefUtils.readInt("pref_keyboard_height");
        // A stored 0 is treated as unset and gives the default.
        if (savedHeight == 0) {
            return keyboardHeightDefault;
        }
        if (!ResourceUtil.usesExactHeight(context)) {
            savedHeight -= (int) context.getResources().getDimension(R.dimen.keyboardHeightDiff);
        }
        if (hasNumberKey(AppContextHolder.getInstance().getContext())) {
            savedHeight += 80;
        }
        if (hasSelectorBar(AppContextHolder.getInstance().getContext())) {
            savedHeight += 80;
        }
        // The bounds come from the default height, which already includes the rows. A default of
        // 600 limits the result to 480–720, so a saved 900 returns 720.
        return Math.max(Math.min(savedHeight, getMaxKeyboardHeight(context, keyboardHeightDefault)), getMinKeyboardHeight(context, keyboardHeightDefault));
    }

    public static int getOneHandOption() {
        return PrefUtils.getInt("pref_setting_one_hand_option", 1);
    }

    public static String getUserSearchWordSetting() {
        return PrefUtils.getString("pref_search_word_user", "");
    }

    public static boolean useFullscreenMode(Resources res) {
        return res.getBoolean(R.bool.config_use_fullscreen_mode);
    }

    public static void setFloatKeyboardHeightCurrent(int keyboardHeight, Context context) {
        setFloatKeyboardHeightFor(keyboardHeight, context, getFloatSuffix());
    }

    /**
     * Returns the stored index string, which parseAutoCorrectionThreshold uses as an array index.
     */
    public static String getAutoCorrectionMode(SharedPreferences sp, String defaultMode) {
        return sp.getString("auto_correction_threshold", defaultMode);
    }

    public static boolean isKeyPreviewOptionEnabled(Resources resources) {
        return resources.getBoolean(R.bool.config_enable_show_option_of_key_preview_popup);
    }

    public static boolean isGestureInputBuildEnabled(Resources resources) {
        return resources.getBoolean(R.bool.config_gesture_input_enabled_by_build_config);
    }

    /**
     * When turning sound on, only a "Sound Off" name is changed: to "Theme.Sound" if the current
     * theme has sound, otherwise it stays "Sound Off". InputManager is told about the change. When
     * turning sound off, the theme is only deactivated if it has sound, and no settings change is
     * sent.
     */
    public static void updateSoundTheme(boolean soundOn) {
        AppContextHolder.getInstance().getContext();
        if (soundOn) {
            if ("Sound Off".equals(getKeySoundName("Default"))) {
                BaseTheme baseTheme = ThemeManager.getInstance().getCurrentTheme();
                if (baseTheme == null || !baseTheme.hasSound()) {
                    setKeySoundName("Sound Off");
                } else {
                    setKeySoundName("Theme.Sound");
                }
            }
            InputManager.getInstance().onSettingsChanged();
        } else {
            BaseTheme baseTheme = ThemeManager.getInstance().getCurrentTheme();
            if (baseTheme != null && baseTheme.hasSound()) {
                baseTheme.onDeactivate();
            }
        }
    }

    /**
     * A null preferences object counts as enabled.
     */
    public static boolean isEmojiKeyEnabled(SharedPreferences preferences) {
        if (preferences == null) {
            return true;
        }
        return preferences.getBoolean("pref_emoji_key", true);
    }

    public static void setOneHandWidth(int width) {
        PrefUtils.putInt("pref_setting_one_hand_width", width);
    }

    public static void setCustomInputStyles(String styles) {
        PrefUtils.putString("custom_input_styles", styles);
    }

    /**
     * There are four key bases, one for each pair of vertical and portrait flags, each followed by
     * the float suffix of the current orientation.
     */
    private static String getMarginKey(boolean isVertical, boolean isPortrait) {
        String floatSuffix = getFloatSuffix();
        if (isVertical && isPortrait) {
            return "pref_margin_left_port" + floatSuffix;
        } else if (isVertical) {
            return "pref_margin_left_land" + floatSuffix;
        } else if (isPortrait) {
            return "pref_margin_bottom_port" + floatSuffix;
        } else {
            return "pref_margin_bottom_land" + floatSuffix;
        }
    }

    /**
     * The vertical default centres the keyboard: (1080 - 900) / 2 = 90. The bottom default is the
     * feature minimum margin.
     */
    public static int getDefaultMarginValue(@NonNull Context context, boolean isVertical, boolean isPortrait) {
        if (isVertical) {
            return (ScreenMetrics.getScreenWidth(context) - EventLogger.getKeyboardWidth()) / 2;
        }
        return FeatureFlags.getInstance().getMinMargin();
    }

    public static void setOneHandOptionDefault() {
        PrefUtils.putInt("pref_setting_one_hand_option", 1);
    }

    private static int getFloatHeight(Context context) {
        return getFloatKeyboardHeight(context, getFloatSuffix());
    }

    /**
     * A missing entry is first written with the current default, so that value stays fixed
     * afterwards even if the screen size changes.
     */
    public static int getFloatKeyboardHeight(Context context, String orientation) {
        int defaultFloatHeight = getDefaultFloatHeight(context);
        if (!PrefUtils.contains("pref_float_keyboard_height" + orientation)) {
            setFloatKeyboardHeightFor(defaultFloatHeight, context, orientation);
        }
        return PrefUtils.getInt("pref_float_keyboard_height" + orientation, defaultFloatHeight);
    }

    public static void setOneHandOptionRight() {
        PrefUtils.putInt("pref_setting_one_hand_option", 2);
    }

    public static boolean isDeveloperOptions(boolean defaultValue) {
        return PrefUtils.getBoolean("pref_developer_options", defaultValue);
    }

    public static String getDictionaryLocalInfo() {
        return PrefUtils.getString("dictionary_local_info", "");
    }

    public static void setDictionaryLocalInfo(String value) {
        PrefUtils.putString("dictionary_local_info", value);
    }

    /**
     * The int and String variants share the "PREF_EMOJI_MASK_KEYS" prefix, so id 3 and name "3"
     * refer to the same entry.
     */
    public static int getEmojiMaskKeys(int id) {
        return PrefUtils.getInt("PREF_EMOJI_MASK_KEYS" + id, 0);
    }

    public static void setEmojiMaskKeys(int id, int type) {
        PrefUtils.putInt("PREF_EMOJI_MASK_KEYS" + id, type);
    }

    public static int getEmojiMaskKeysByName(String id) {
        return PrefUtils.getInt("PREF_EMOJI_MASK_KEYS" + id, 0);
    }

    public static void setEmojiMaskKeysByName(String id, int type) {
        PrefUtils.putInt("PREF_EMOJI_MASK_KEYS" + id, type);
    }

    public static String getEmojiRecentKeys() {
        return PrefUtils.getString("emoji_recent_keys", "");
    }

    public static void setEmojiRecentKeys(String keys) {
        PrefUtils.putString("emoji_recent_keys", keys);
    }

    /**
     * A device override is given in dp and is multiplied by the density; otherwise the
     * keyboardHeight dimension is used. The value is then clamped between fractions of the screen
     * height, and 80 is added for each row that is on.
     */
    public static int getKeyboardHeightDefault(Resources resources) {
        float keyboardHeight;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        String defKeyboardHeight = ResourceUtil.getDeviceOverrideValue(resources, R.array.keyboard_heights);
        if (TextUtils.isEmpty(defKeyboardHeight)) {
            keyboardHeight = resources.getDimension(R.dimen.keyboardHeight);
        } else {
            keyboardHeight = Float.parseFloat(defKeyboardHeight) * metrics.density;
        }
        int heightPixels = metrics.heightPixels;
        float maxKeyboardHeight = resources.getFraction(R.fraction.maxKeyboardHeight, heightPixels, heightPixels);
        float minKeyboardHeight = resources.getFraction(R.fraction.minKeyboardHeight, heightPixels, heightPixels);
        // A negative minimum fraction is taken relative to the screen width
        if (minKeyboardHeight < 0.0f) {
            int widthPixels = metrics.widthPixels;
            minKeyboardHeight = -resources.getFraction(R.fraction.minKeyboardHeight, widthPixels, widthPixels);
        }
        int finalKeyboardHeight = (int) Math.max(Math.min(keyboardHeight, maxKeyboardHeight), minKeyboardHeight);
        if (hasNumberKey(AppContextHolder.getInstance().getContext())) {
            finalKeyboardHeight += 80;
        }
        if (hasSelectorBar(AppContextHolder.getInstance().getContext())) {
            finalKeyboardHeight += 80;
        }
        return finalKeyboardHeight;
    }

    /**
     * Uses the parity of the last character's code: "abc" ends with 'c' (99) and gives 1. An empty
     * or null id gives 0.
     */
    public static int getDeviceBucket() {
        String deviceId = DeviceInfoProvider.getDeviceId(AppContextHolder.getInstance().getContext());
        return (TextUtils.isEmpty(deviceId) ? 0 : deviceId.charAt(deviceId.length() - 1)) % 2;
    }

    /**
     * A missing width is first seeded with 0.85 of the screen width under the current suffix and
     * then read back.
     */
    public static int getFloatKeyboardWidth(Context context, Resources resources) {
        int defaultFloatWidth = getDefaultFloatWidth(resources);
        if (!PrefUtils.contains("pref_float_keyboard_width" + getFloatSuffix())) {
            setFloatKeyboardWidth(defaultFloatWidth);
        }
        return PrefUtils.readInt("pref_float_keyboard_width" + getFloatSuffix());
    }

    /**
     * Read straight from the default preferences on each call. It is true when nothing is stored.
     */
    public static boolean isPushEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext()).getBoolean("pref_push_key", true);
    }

    /**
     * Tablets: the smallest screen width is 600dp or more.
     */
    public static boolean isLargeScreen() {
        return AppContextHolder.getInstance().getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isDeveloperBuild() {
        return AppFlags.developerBuild;
    }
}
