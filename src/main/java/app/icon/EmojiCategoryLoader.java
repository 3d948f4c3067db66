/*
 * Loads emoji categories from string-array resources on the emoji service thread, tracks recently
 * used emoji, and splits text into emoji and non-emoji pieces. start() obtains the service handler
 * and queues loadCategories. That fills the parallel id, size and item lists, puts the recents
 * category first, builds FunCategoryModels and posts them to the weakly held LoadListener.
 * addRecent updates an in-memory deque under the instance lock and schedules a debounced save on
 * the same looper, and sortRecent reads that saved order back on the next load. Emoji detection
 * uses a set of known emoji strings that is built lazily from the loaded categories.
 */
package app.icon;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

import service.ServiceLocator;
import service.ServiceType;
import config.store.DeviceInfoProvider;
import config.store.Logger;
import emojidata.EmojiData;
import emojidata.EmojiDataItem;
import emoji.EmojiCodec;
import common.CollectionPool;
import utils.EmojiFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiCategoryLoader implements StartupTask {

    /**
     * Indexed by category type. loadCategories requests only types 1, 2, 5, 6, 7, 9 to 16 and 17,
     * and the zero entries sit at types it never requests. Index 0 and the last entry are not read
     * by this class.
     */
    private static final int[] emojiCategoryResIds = new int[]{R.array.emoji_recents, R.array.emoji_faces, R.array.emoji_nature, 0, 0, R.array.emoji_places, R.array.emoji_objects, R.array.emoji_symbols, 0, R.array.emoji_eight_smiley_people, R.array.emoji_eight_animals_nature, R.array.emoji_eight_food_drink, R.array.emoji_eight_activity, R.array.emoji_eight_travel_places, R.array.emoji_eight_objects, R.array.emoji_eight_symbols, R.array.emoji_eight_flags, R.array.emoji_emoticons, R.array.emoji_font};

    /**
     * Message code for the delayed save of recents on saveHandler; the same code is used to cancel
     * a pending save.
     */
    private final int recentWhat = 11;
    /**
     * Assigned in start(). reload and the initial load post to it, so start must run first.
     */
    private Handler serviceHandler;
    /**
     * Shares serviceHandler's looper, so saves and loads run one at a time on the same thread.
     */
    private Handler saveHandler;
    /**
     * categories, categoryIds and categorySizes are parallel: index i of each describes the same
     * category. After a load, the recents category sits at index 0.
     */
    private final List<List<EmojiDataItem>> categories = new ArrayList<>();
    /**
     * Most recent first, capped at 28, and touched only inside synchronized(this) blocks.
     */
    private final ArrayDeque<EmojiDataItem> recentKeys = CollectionPool.newArrayDeque();
    private final List<Integer> categoryIds = new ArrayList<>();
    private final List<Integer> categorySizes = new ArrayList<>();
    /**
     * Keyed by the category id as a string, or "recent" for id 0. It is never cleared, so a key is
     * overwritten when a later load produces it again.
     */
    private final Map<String, List<EmojiDataItem>> categoryMap = new HashMap<>();
    List<FunCategoryModel> categoryModels = new ArrayList<>();
    /**
     * Set after the first full load. While it is true, loadCategories skips resource parsing
     * unless forced.
     */
    private boolean loaded = false;
    /**
     * Read in start(). parseKey uses it as the supported flag when no setting service is
     * registered.
     */
    private boolean useLegacy = false;

    /**
     * Extends a match of charLength chars by 2 only when charLength is positive, the next char
     * equals 55356 and the one after lies in 57339..57343. The bound keeps both reads in range:
     * length 5, index 1 and charLength 2 give 3 <= 3, so indexes 3 and 4 are read.
     */
    private int skinToneLength(String input, int index, int charLength) {
        if (charLength > 0 && index + charLength <= input.length() - 2 && input.charAt(charLength + index) == 55356) {
            int j = index + charLength + 1;
            if (input.charAt(j) >= 57339 && input.charAt(j) <= 57343) {
                return charLength + 2;
            }
            return charLength;
        }
        return charLength;
    }

    /**
     * Pairs ids with categories up to the length of the shorter list. categoryModels is replaced
     * by a new list rather than cleared, so a list handed to an earlier listener callback is not
     * changed. Each model records its position i and its map key.
     */
    private void buildCategories(int columnCount) {
        List<Integer> ids = getCategoryIds();
        List<List<EmojiDataItem>> categories = getCategories();
        categoryModels = new ArrayList<>();
        for (int i = 0; i < ids.size() && i < categories.size(); i++) {
            String key = ids.get(i).toString();
            if (String.valueOf(0).equals(key)) {
                key = "recent";
            }
            categoryMap.put(key, categories.get(i));
            FunCategoryModel model = new FunCategoryModel(FunCategoryModel.PresentType.EMOJI_IMAGE, i, key, ids.get(i), columnCount);
            model.setNeedColored(true);
            categoryModels.add(model);
        }
    }

    /**
     * Runs on saveHandler with a copy of the deque. Each key is stored as its output text when
     * present, otherwise as its integer code, and null keys are skipped.
     */
    private void saveRecent(ArrayDeque<KeyboardKey> recentKeysCopy) {
        List<Object> objects = CollectionPool.newArrayList();
        Iterator<KeyboardKey> it = recentKeysCopy.iterator();
        while (it.hasNext()) {
            KeyboardKey next = it.next();
            if (next != null) {
                if (next.getOutputText() != null) {
                    objects.add(next.getOutputText());
                } else {
                    objects.add(Integer.valueOf(next.getCode()));
                }
            }
        }
        KeyboardSettings.setEmojiRecentKeys(EmojiFormatter.encodeList(objects));
    }

    /**
     * Must run after every resource category is added, because sortRecent resolves saved recents
     * only against the items already collected in keys. Inserting at index 0 in all three lists
     * keeps them parallel and puts recents first under id 0.
     */
    private void addRecentCategory(List<EmojiDataItem> keys, List<Integer> ids,
                                   List<Integer> categorySizes, List<List<EmojiDataItem>> categories) {
        List<EmojiDataItem> sorted = sortRecent(keys);
        categories.add(0, sorted);
        categorySizes.add(0, sorted.size());
        ids.add(0, 0);
        // The in-memory recents are replaced by the persisted order, which drops saved entries no
        // longer found among the loaded items.
        synchronized (this) {
            recentKeys.clear();
            recentKeys.addAll(sorted);
        }
    }

    /**
     * An empty category, including one whose array yields no parsable items, is left out of all
     * four lists, so ids stay parallel to categories.
     */
    private void addResourceCategory(List<EmojiDataItem> keys, List<Integer> ids,
                                     List<Integer> categorySizes, List<List<EmojiDataItem>> categories, Resources res, int categoryResId) {
        List<EmojiDataItem> emojiCategoryDataItems = loadResourceKeys(res, categoryResId);
        if (emojiCategoryDataItems.size() > 0) {
            keys.addAll(emojiCategoryDataItems);
            categories.add(emojiCategoryDataItems);
            categorySizes.add(emojiCategoryDataItems.size());
            ids.add(categoryResId);
        }
    }

    /**
     * Builds fresh local lists and copies them into the fields only at the end, so an exception
     * while parsing leaves the previous categories intact. Models are rebuilt and the listener is
     * notified on every call, even when the cached lists are reused.
     */
    private void loadCategories(boolean disBaseImages) {
        if (LatinIME.getInstance() == null || LatinIME.getInstance().getResources() == null) {
            return;
        }
        // A true disBaseImages forces a full reload even when loaded is already set.
        if (!loaded || disBaseImages) {
            Resources resources = LatinIME.getInstance().getResources();
            ArrayList<Integer> newCategoryIds = new ArrayList<Integer>();
            ArrayList<Integer> newCategorySizes = new ArrayList<Integer>();
            ArrayList<List<EmojiDataItem>> newCategories = new ArrayList<List<EmojiDataItem>>();
            ArrayList<EmojiDataItem> newKeysPlain = new ArrayList<EmojiDataItem>();
            initEmojiResources(resources);

            // The new set loads types 9 to 16 in the listed order, with 13 before 12. Otherwise
            // five older categories load. Type 17 is appended in both cases, and recents are added
            // last.
            if (DeviceInfoProvider.useNewEmojiSet()) {
                int[] keys = new int[]{9, 10, 11, 13, 12, 14, 15, 16};
                int[] types = new int[keys.length];

                for (int i = 0; i < types.length; ++i) {
                    types[i] = keys[i];
                }

                for (int i = 0; i < types.length; ++i) {
                    int categoryType = types[i];
                    addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, categoryType);
                }
            } else {
                addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, 1);
                addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, 6);
                addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, 2);
                addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, 5);
                addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, 7);
            }
            addResourceCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories, resources, 17);
            addRecentCategory(newKeysPlain, newCategoryIds, newCategorySizes, newCategories);

            categoryIds.clear();
            categoryIds.addAll(newCategoryIds);

            categorySizes.clear();
            categorySizes.addAll(newCategorySizes);

            categories.clear();
            categories.addAll(newCategories);

            loaded = true;
        }

        buildCategories(getColumnCount());
        // The callback goes through AppContextHolder's handler. It is skipped when no listener was
        // set or the listener has been garbage-collected.
        AppContextHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    LoadListener emojiViewListener = listener.get();
                    if (emojiViewListener != null) {
                        emojiViewListener.onLoadFinish(categoryModels, categoryMap);
                    }
                }
            }
        });
    }

    /**
     * Code -4 marks a key whose text comes from its output text; if EmojiFormatter treats that
     * output as empty, the label is used instead. Other keys use their label. The result is ""
     * rather than null for a null key or missing text.
     */
    public static String getKeyText(KeyboardKey key) {
        if (key == null) {
            return "";
        } else {
            String emojiText = "";
            if (key.getCode() == -4) {
                if (key.getOutputText() != null) {
                    String text;
                    if (EmojiFormatter.isEmpty(key.getOutputText())) {
                        text = key.getLabel();
                    } else {
                        text = key.getOutputText();
                    }
                    if (text != null) {
                        emojiText = text;
                    }
                }
            } else if (key.getLabel() != null) {
                emojiText = key.getLabel();
            }

            return emojiText;
        }
    }

    /**
     * Used as a set: every value is 0 and only key lookups matter.
     */
    private Map<String, Integer> emojiSet;

    /**
     * Built once. If categories are still empty, it returns with an empty map, and because the
     * early exit only skips a non-empty map, a later call tries again.
     */
    private void buildEmojiSet() {
        if (null != emojiSet && emojiSet.size() > 0) {
            return;
        }

        if (null == emojiSet) {
            emojiSet = new LinkedHashMap<String, Integer>();
        }

        if (null == categories || categories.size() == 0) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).size(); j++) {
                KeyboardKey keyData = categories.get(i).get(j);
                // Only items with code -4 contribute their output text here.
                if (keyData.getCode() == -4) {
                    emojiSet.put(keyData.getOutputText(), 0);
                }
            }
        }

        // add special codes
        for (int i = 0; i < EmojiData.modifierCodePoints.length; i++) {
            // For each modifier code point, each modifiable code is decoded and the modifier
            // applied, and each modifiable code point is followed directly by the modifier. An
            // entry that throws is skipped without stopping the rest.
            for (int j = 0; j < EmojiData.getInstance().getModifiableCodes().length; j++) {
                StringBuilder strBuilder = new StringBuilder();
                try {
                    strBuilder.append(EmojiCodec.applyModifier(EmojiCodec.decode(EmojiData.getInstance().getModifiableCodes()[j]), EmojiData.modifierCodePoints[i], 1));
                    emojiSet.put(strBuilder.toString(), 0);
                } catch (Exception ex) {
                    continue;
                }
            }
            for (int j = 0; j < EmojiData.getInstance().getModifiableCodePoints().length; j++) {
                try {
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.appendCodePoint(EmojiData.getInstance().getModifiableCodePoints()[j]);
                    strBuilder.appendCodePoint(EmojiData.modifierCodePoints[i]);
                    emojiSet.put(strBuilder.toString(), 0);
                } catch (Exception ex) {
                    continue;
                }
            }
        }
    }

    /**
     * Maps the type to its resource array through emojiCategoryResIds. Null entries are reported
     * and skipped, and entries for which parseKey returns null are dropped.
     */
    private List<EmojiDataItem> loadResourceKeys(Resources resources, int categoryType) {
        int categoryResId = emojiCategoryResIds[categoryType];
        List<EmojiDataItem> keys = new ArrayList<>();
        String[] array = resources.getStringArray(categoryResId);
        for (int i = 0; i < array.length; i++) {
            EmojiDataItem key;
            if (array[i] != null) {
                key = parseKey(array[i], categoryType);
            } else {
                String msg = String.format(null, "array[i] is null in EmojiView.getKeyboard! %n i is %1$d", new Object[]{i});
                Logger.report(new Exception(msg));
                continue;
            }

            if (key != null) {
                keys.add(key);
            }
        }

        // An empty result gets no placeholder, which lets addResourceCategory drop the category.
        if (keys.size() == 0) {
            return keys;
        }
        // trailing empty key
        EmojiDataItem key = new EmojiDataItem(null, "", null, 0, "", 0, 0, 0, 0, 0, 0, -1);
        key.width = 0;
        keys.add(key);

        return keys;
    }

    /**
     * Keeps the saved order but reads only the first 28 saved entries. Integer entries match an
     * item by code, with -13 skipped, and String entries match by output text. Only the first
     * matching item is taken, and entries with no match are dropped. For example, saved [text A,
     * code X, -13] becomes [item with output A, item with code X] when both items exist.
     */
    private List<EmojiDataItem> sortRecent(List<EmojiDataItem> keys) {
        List<Object> recentKeysList = EmojiFormatter.decodeList(KeyboardSettings.getEmojiRecentKeys());
        List<EmojiDataItem> newList = new ArrayList<EmojiDataItem>();
        for (int i = 0; i < 28 && i < recentKeysList.size(); i++) {
            if (recentKeysList.get(i) instanceof Integer) {
                int recentKeyCode = (Integer) recentKeysList.get(i);
                if (recentKeyCode == -13) {
                    continue;
                }
                for (KeyboardKey k : keys) {
                    if (k == null) {
                        continue;
                    }
                    if (k.getCode() == recentKeyCode) {
                        newList.add((EmojiDataItem) k);
                        break;
                    }
                }
            } else if (recentKeysList.get(i) instanceof String) {
                String recentKeyCodeStr = (String) recentKeysList.get(i);
                for (KeyboardKey k : keys) {
                    if (k == null) {
                        continue;
                    }
                    if (recentKeyCodeStr.equals(k.getOutputText())) {
                        newList.add((EmojiDataItem) k);
                        break;
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Returns null for null or empty input. At each index the longest known emoji is taken whole.
     * Otherwise one char is taken and appended to the previous part if that part is plain, so runs
     * of plain text stay together. For example, with E a known emoji, "ab" + E + "c" gives ["ab"
     * plain, E emoji, "c" plain].
     */
    public List<EmojiPart> splitEmoji(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        List<EmojiPart> resultList = new ArrayList<EmojiPart>();
        int i = 0;
        boolean lastIsEmoji = false;
        while (true) {
            if (i >= emoji.length()) {
                break;
            }
            int charLength = charLength(emoji, i);
            if (charLength == 0) {
                if (!lastIsEmoji && resultList.size() > 0) {
                    EmojiPart part = resultList.get(resultList.size() - 1);
                    part.text = part.text + emoji.substring(i, i + 1);
                    resultList.set(resultList.size() - 1, part);
                } else {
                    EmojiPart part = new EmojiPart();
                    part.text = emoji.substring(i, i + 1);
                    part.isEmoji = false;
                    resultList.add(part);
                }
                i += 1;
                lastIsEmoji = false;
            } else {
                EmojiPart part = new EmojiPart();
                part.isEmoji = true;
                part.text = emoji.substring(i, charLength + i);
                resultList.add(part);
                i = charLength + i;
                lastIsEmoji = true;
            }
        }
        return resultList;
    }

    /**
     * Creates an {@link EmojiDataItem} from a code string.
     *
     * @param codeString the code string of the emoji
     * @param scene      the category the key belongs to
     * @return the item, or null if the code cannot be parsed or the SDK version is too low
     */
    public EmojiDataItem parseKey(String codeString, int scene) {

        String displayString = codeString;
        String outputText;
        int code;
        int minSdkVersion = 0;
        int supportVersion;
        boolean supported;

        // Type 17 entries are plain text: the output is the string plus a space, the code is -4,
        // the version is -1 and the entry is not supported. minSdkVersion stays 0, so the SDK
        // check always passes.
        if (scene == 17) {
            outputText = codeString + ' ';
            code = -4;
            supportVersion = -1;
            supported = false;
        } else {
            displayString = EmojiCodec.toDisplayLabel(codeString, scene);

            try {
                // if fail to parse code from string, return
                code = EmojiCodec.parseCode(codeString, -4);
                outputText = EmojiCodec.decode(codeString);
            } catch (NumberFormatException e) {
                Logger.logError("parseCode failed! codeString is: " + codeString, e);

                return null;
            }
            minSdkVersion = EmojiCodec.getMinSdk(codeString);

            // Code -4 items take their version from the whole code string as a sequence; the
            // others take it from their code.
            if (code == -4) {
                supportVersion = EmojiData.getSequenceVersion(codeString);
            } else {
                supportVersion = EmojiData.getCodeVersion(code);
            }

            // Without the setting service, support falls back to the legacy flag read in start().
            // Otherwise any version above -1 counts as supported.
            if (ServiceLocator.getService(ServiceType.SERVICE_SETTING) == null) {
                supported = useLegacy;
            } else {
                supported = supportVersion > -1;
            }
        }

        // return null if below SDK version
        if (Build.VERSION.SDK_INT < minSdkVersion) {
            return null;
        } else {
            return new EmojiDataItem(null, displayString, null, code, outputText, 0, 0, 0, 0, 0, 0, supportVersion, supported);
        }
    }

    /**
     * Like splitEmoji, but keeps only the emoji substrings and drops each character that starts no
     * known emoji. Returns null for null or empty input.
     */
    public List<String> splitEmojiStrings(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        List<String> resultList = new ArrayList<String>();
        int i = 0;
        while (i < emoji.length()) {
            int charLength = charLength(emoji, i);
            if (charLength == 0) {
                i += 1;
            } else {
                resultList.add(emoji.substring(i, charLength + i));
                i = charLength + i;
            }
        }
        return resultList;
    }

    /**
     * Without an application context, landscape uses the IME's landscape resource when available,
     * and any other case falls back to 7 columns.
     */
    public int getColumnCount() {
        if (AppContextHolder.getInstance().getContext() == null) {
            if (KeyboardSettings.isLandscape() && LatinIME.getInstance() != null && LatinIME.getInstance().getResources() != null)
                return LatinIME.getInstance().getResources().getInteger(R.integer.fun_emoji_column_count_landscape);
            return 7;
        }
        return getColumnCountFromResources();
    }

    /**
     * Landscape takes precedence: in landscape, the one-handed count is read but not returned.
     */
    public int getColumnCountFromResources() {
        Resources res = AppContextHolder.getInstance().getContext().getResources();
        boolean oneHandedMode = KeyboardSettings.isOneHandEnabled();
        int number = res.getInteger(oneHandedMode ? R.integer.fun_emoji_column_count_one_hand
                : R.integer.fun_emoji_column_count);
        int landscapeNumber = KeyboardSettings.isLandscape() ? res
                .getInteger(R.integer.fun_emoji_column_count_landscape) : number;
        return landscapeNumber;
    }

    /**
     * Returns a copy made under the lock. The sublist of at most 28 is a view of that copy, not of
     * recentKeys.
     */
    public List<EmojiDataItem> getRecentKeys() {
        synchronized (this) {
            List<EmojiDataItem> recentEmojiPlains = new ArrayList<>();
            recentEmojiPlains.addAll(recentKeys);
            return (28 > recentEmojiPlains.size()) ? recentEmojiPlains :
                    recentEmojiPlains.subList(0, 28);
        }
    }

    /**
     * true clears loaded so the queued load parses resources again, and it is also passed on as
     * the force flag. false only rebuilds models from the cached lists once loaded. start() must
     * run first to set serviceHandler.
     */
    public void reload(final boolean browseHistory) {
        if (browseHistory) {
            loaded = false;
        }

        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCategories(browseHistory);
            }
        });
    }

    /**
     * Matches the whole input exactly against the known set. The first call may build the set from
     * the loaded categories.
     */
    public boolean containsEmoji(CharSequence input) {
        buildEmojiSet();

        return emojiSet.containsKey(input.toString());
    }

    private void initEmojiResources(Resources resources) {
        EmojiData.getInstance().init(resources);
    }

    /** The length of the longest known emoji that starts at index, with its skin tone; 0 for none. */
    private int charLength(String input, int index) {
        int length = 0;
        // Every end position is tried and the last hit is kept, because a longer emoji can match
        // where a shorter prefix does not. For example, if only "ab" is known, "a" misses and "ab"
        // gives 2. Each index therefore checks every substring up to the end of the input.
        for (int end = index + 1; end <= input.length(); end++) {
            if (containsEmoji(input.substring(index, end))) {
                length = end - index;
            }
        }
        return skinToneLength(input, index, length);
    }

    @Override
    public void start() {
        // Resets loaded so the first queued load parses resources. The initial load is posted
        // rather than run directly, so it happens on the service thread.
        loaded = false;
        useLegacy = DeviceInfoProvider.useLegacy();
        serviceHandler = ServiceLocator.getInstance().getHandler(ServiceType.SERVICE_EMOJI);
        saveHandler = new Handler(serviceHandler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the recents-save message is acted on; its obj is the deque copy built in
                // addRecent.
                if (msg.what == recentWhat) {
                    ArrayDeque<KeyboardKey> recentKeysCopy = (ArrayDeque<KeyboardKey>) msg.obj;
                    saveRecent(recentKeysCopy);
                }
            }
        };
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCategories(false);
            }
        });
    }

    @Override
    public void stop() {

    }

    public void addRecent(EmojiDataItem key) {
        synchronized (this) {
            // Removes every equal entry before pushing to the front, so the key appears once, then
            // trims to 28.
            while (recentKeys.remove(key)) {
            }
            recentKeys.addFirst(key);
            while (recentKeys.size() > 28) {
                recentKeys.removeLast();
            }
            // Debounces saves: any pending save is cancelled and a new one is queued 1000 ms later
            // with a snapshot. Several additions within a second therefore produce one write with
            // the final list.
            saveHandler.removeMessages(recentWhat);
            Message msg = Message.obtain();
            msg.what = recentWhat;
            msg.obj = new ArrayDeque<KeyboardKey>(recentKeys);
            saveHandler.sendMessageDelayed(msg, 1000); // delay 1 second to save.
        }
    }

    /**
     * Weak so the loader does not keep the listener alive; a cleared reference simply skips the
     * callback.
     */
    private WeakReference<LoadListener> listener;

    public void setListener(LoadListener listener) {
        this.listener = new WeakReference<LoadListener>(listener);
    }

    /**
     * Returns the live internal list, which loadCategories clears and refills on the service
     * thread.
     */
    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    /**
     * Returns the live internal list, which loadCategories clears and refills on the service
     * thread.
     */
    public List<List<EmojiDataItem>> getCategories() {
        return categories;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * One piece of text from splitEmoji, flagged as a known emoji or plain text.
     */
    public static class EmojiPart {
        public String text;
        public boolean isEmoji;
    }

    /**
     * Receives the rebuilt models and the key-to-items map after each load, through
     * AppContextHolder's handler.
     */
    public interface LoadListener {
        void onLoadFinish(List<FunCategoryModel> categoryModels,
                          Map<String, List<EmojiDataItem>> categoryMap);
    }
}
