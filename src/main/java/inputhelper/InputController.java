/*
 * Keeps one process-wide instance that turns keyboard events into edits on the current
 * InputConnection. handleEvent feeds letters into the WordComposer and shows them as composing
 * text. updateSuggestions then asks the SuggestionEngine for a Composition, hands it to
 * SuggestionPicker, and clearSuggestions tells listeners when the strip empties. endWord closes
 * the word, either as typed or replaced by a picked one, learns it, records it as the previous
 * word and clears the strip. The shift state lives on the displayed Keyboard, and autoCap
 * recomputes it after most edits.
 */
package inputhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.android.inputmethod.latin.PreviousWordInfo;
import com.android.inputmethod.latin.WordComposer;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.engine.DictionaryGroup;
import app.icon.KeyboardSettings;
import app.engine.EngineSelector;
import app.engine.ServiceSettingChecker;
import app.engine.SuggestionEngine;
import app.keyboard.SuggestionPicker;
import app.lottie.EventLogger;
import app.manager.InputStateManager;
import candidate.Suggestion;
import composition.Composition;
import connection.ImeConnection;
import dictionary.DictionaryFacade;
import keyboard.KeyboardModeSource;
import keyboard.KeyboardSession;
import service.ServiceLocator;
import service.ServiceType;

/**
 * Turns the keyboard's input events into edits of the focused editor: characters (upper case
 * while shifted), text, delete, enter, shift and the mode key between letters and symbols. The
 * word being typed stays composing text while the suggestion engine offers words for it; a picked
 * word takes its place.
 */
public class InputController {

    /**
     * This is an eager singleton, so every caller of getInstance shares all the state below.
     */
    private static final InputController instance = new InputController();

    /**
     * Listeners are notified through copies of this list, so a listener may add or remove itself
     * while being notified.
     */
    private final List<InputOptionsListener> listeners = new ArrayList<>();
    private final List<Suggestion> suggestions = new ArrayList<>();
    /**
     * It is replaced by a fresh ImeConnection on every refresh.
     */
    private ImeConnection connection = new ImeConnection();
    private SuggestionEngine engine;
    private DictionaryProvider provider;
    /**
     * This is the session of the current word. It is recreated on each updateSuggestions, and
     * endWord uses it to learn the finished word.
     */
    private DictionaryGroup session;
    /**
     * This is the locale the engine was loaded for. It is null until the first reloadEngine, so a
     * non-null setting makes the first refresh load the engine.
     */
    private Locale locale;
    private final WordComposer composer = new WordComposer();
    /**
     * This is the word before the composing one, with its separator, and it goes into each new
     * session. It becomes START_OF_TEXT again after a refresh or when the cursor leaves the word.
     */
    private PreviousWordInfo previous = PreviousWordInfo.START_OF_TEXT;
    private Composition composition = new Composition(new ArrayList<>(), false, false, false, false, false);

    public static InputController getInstance() {
        return instance;
    }

    public ImeConnection getConnection() {
        return connection;
    }

    /** A new editor took the focus; the engine follows a language changed meanwhile (e.g. on the Languages page). */
    public void refresh() {
        // An engine is built only when the language setting differs from the one the current
        // engine was loaded for.
        if (!LatinSettings.getInstance().getLocale().equals(locale)) {
            reloadEngine();
        }
        connection = new ImeConnection();
        composer.reset(null);
        previous = PreviousWordInfo.START_OF_TEXT;
        // clearSuggestions also notifies the listeners, so the strip empties when focus moves to a
        // new editor.
        clearSuggestions();
    }

    /** A new engine of the type EngineSelector chose, on the keyboard language's dictionaries. */
    public void reloadEngine() {
        Context context = AppContextHolder.getInstance().getContext();
        locale = LatinSettings.getInstance().getLocale();
        // The old engine gets onDestroy before the field points at its replacement.
        if (engine != null) {
            engine.onDestroy();
        }
        engine = EngineSelector.createEngine(context, new DictionaryFacade(context, locale));
        engine.loadDictionary(locale, new ServiceSettingChecker());
        // The provider is rebuilt for the same locale, so the engine and its ScoreConfig source
        // never disagree on language.
        provider = new DictionaryProvider(locale);
    }

    public InputStateManager getStateManager() {
        return InputStateManager.getInstance();
    }

    /** The words offered for the word being typed, best first. */
    public Composition getComposition() {
        return composition;
    }

    public void onSuggestionsChanged() {
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onCompositionChanged(composition, composition.typedWordValid);
        }
    }

    /** Only while the settings show suggestions in this orientation. */
    private void updateSuggestions() {
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        // The strip clears in three cases: there is no engine, no word is being composed, or the
        // settings hide suggestions in the current orientation.
        if (engine == null || !composer.isComposingWord() || !settings.isSuggestionVisible(KeyboardModeSource.getInstance().getOrientation())) {
            clearSuggestions();
            return;
        }
        session = engine.createSession(composer, previous, provider);
        composition = engine.getSuggestions(composer, provider, session, new ProximityInfo(currentKeyboard()),
                new int[0], 0, 0);
        // The composer gets an auto-correction only when the engine says it will auto-correct and
        // offers at least two words; then it is the word at index 1. With a single word the
        // correction is cleared with null.
        composer.setAutoCorrection(composition.willAutoCorrect && composition.size() > 1 ? composition.getWord(1) : null);
        SuggestionPicker.getInstance().refreshSuggestions(true, composer, composition, 3);
    }

    private void clearSuggestions() {
        // A new empty Composition is built each time rather than the old one being emptied.
        composition = new Composition(new ArrayList<>(), false, false, false, false, false);
        onSuggestionsChanged();
    }

    /** The typed word stands (or word takes its place), is learned, and the strip empties. */
    private void endWord(InputConnection ic, String word, String separator) {
        // Without a composing word, nothing is committed or learned, and the previous word stays
        // as it was.
        if (!composer.isComposingWord()) {
            return;
        }
        if (word == null) {
            word = composer.getWord();
            // finishComposingText keeps the typed text as it shows. commitText in the other branch
            // replaces the composing text with the picked word.
            ic.finishComposingText();
        } else {
            ic.commitText(word, 1);
        }
        // Learning needs an engine and a session made by an earlier updateSuggestions. A word
        // typed while suggestions were off never created a session.
        if (engine != null && session != null) {
            engine.addToDictionary(word, session, word, 0, composer);
        }
        // The separator is the character that ended the word. It is null when a pick or a text
        // ended the word.
        previous = new PreviousWordInfo(word, separator);
        composer.reset(word);
        clearSuggestions();
    }

    public InputAttributes getInputAttributes() {
        LatinIME ime = LatinIME.getInstance();
        // Without a running LatinIME, the attributes are built from a null editor info and not
        // fullscreen.
        return new InputAttributes(ime != null ? ime.getCurrentInputEditorInfo() : null,
                ime != null && ime.isFullscreenMode());
    }

    public void addListener(InputOptionsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InputOptionsListener listener) {
        listeners.remove(listener);
    }

    public void onStartInputView(EditorInfo editorInfo) {
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onStartInputView(editorInfo, editorInfo != null ? editorInfo.packageName : null);
        }
        // autoCap runs after the listeners, so the shift state matches the new field's caps mode
        // from its first key.
        autoCap();
    }

    /** A language was picked on the keyboard's language board. */
    public void selectLanguage(String locale) {
        // This only forwards the choice to the listeners. The engine changes later, when refresh
        // sees a different locale.
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onLanguageSelected(locale);
        }
    }

    /** Shift is on where the field asks for a capital at the cursor (a sentence's start) and the setting lets it, else off. */
    private void autoCap() {
        InputConnection ic = connection.getInputConnection();
        Keyboard keyboard = currentKeyboard();
        EditorInfo editorInfo = LatinIME.getInstance() != null ? LatinIME.getInstance().getCurrentInputEditorInfo() : null;
        // Nothing changes unless there is a connection, a displayed keyboard and an editor info.
        if (ic != null && keyboard != null && editorInfo != null) {
            // The result is set both ways, so a shift turned on by hand is turned off again
            // wherever the field doesn't ask for a capital.
            setShifted(keyboard, ic.getCursorCapsMode(editorInfo.inputType) != 0
                    && ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).isAutoCap());
        }
    }

    public void onFinishInputView() {
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onFinishInputView();
        }
    }

    /**
     * The cursor left the word being composed (moved off the end of the composing text the editor
     * reports): that word stands as typed, and the next letter starts a new one.
     */
    public void onUpdateSelection(int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        InputConnection ic = connection.getInputConnection();
        // Example: composing "hel" ends at candidatesEnd 13. A cursor at 13,13 keeps composing. A
        // tap to 11,11, or a selection from 10 to 13, ends the word. A candidatesStart of -1 means
        // the editor reports no composing text, and nothing happens.
        if (ic != null && composer.isComposingWord() && candidatesStart >= 0
                && (newSelStart != newSelEnd || newSelEnd != candidatesEnd)) {
            ic.finishComposingText();
            composer.reset(null);
            // The word before the cursor is no longer known, so the next word starts as if at the
            // start of the text.
            previous = PreviousWordInfo.START_OF_TEXT;
            clearSuggestions();
        }
    }

    /** The keyboard's options (languages, settings) were asked for. */
    public void showOptions() {
        for (InputOptionsListener listener : new ArrayList<>(listeners)) {
            listener.onShowOptions();
        }
    }

    /** Ends the composing text, so what is committed next stands on its own. */
    public void resetInput() {
        InputConnection ic = connection.getInputConnection();
        if (ic != null) {
            // endWord finishes the composing text only while a word is composed. The second call
            // also ends composing text the composer doesn't hold.
            endWord(ic, null, null);
            ic.finishComposingText();
        }
    }

    public void addSuggestion(Suggestion suggestion) {
        suggestions.add(suggestion);
    }

    public void removeSuggestion(Suggestion suggestion) {
        suggestions.remove(suggestion);
    }

    /** The editor's text before the cursor; null without an editor. */
    public String getCurrentContent() {
        InputConnection ic = connection.getInputConnection();
        // At most 1000 characters are read, without styling (flag 0).
        CharSequence text = ic != null ? ic.getTextBeforeCursor(1000, 0) : null;
        return text != null ? text.toString() : null;
    }

    public void setSelection(int start, int end) {
        InputConnection ic = connection.getInputConnection();
        if (ic != null) {
            ic.setSelection(start, end);
        }
    }

    public void finishComposingText() {
        InputConnection ic = connection.getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    /** A word the strip offers takes the typed word's place; other text follows the typed word. */
    public void commitText(String text) {
        InputConnection ic = connection.getInputConnection();
        if (ic == null) {
            return;
        }
        // The loop runs only while a word is composed. The first offered word equal to text ends
        // the word as the pick.
        for (int i = 0; composer.isComposingWord() && i < composition.size(); i++) {
            if (composition.getWord(i).equals(text)) {
                endWord(ic, text, null);
                return;
            }
        }
        // Otherwise the typed word stands and text follows it. Example: "hel" composed,
        // commitText("!") gives "hel!".
        endWord(ic, null, null);
        ic.commitText(text, 1);
    }

    public void handleEvent(InputEvent event) {
        InputConnection ic = connection.getInputConnection();
        if (ic == null) {
            return;
        }
        // A non-empty text ends the word and is committed as given, whatever the codes are.
        if (!TextUtils.isEmpty(event.text)) {
            endWord(ic, null, null);
            ic.commitText(event.text, 1);
            return;
        }
        if (event.keyCode == Keyboard.KEYCODE_DELETE) {
            // Delete tries three things in turn: the last composed letter, then the selection
            // (committing "" replaces it), then one code point before the cursor, so a surrogate
            // pair goes whole.
            if (composer.isComposingWord()) {
                composer.deleteLast();
                ic.setComposingText(composer.getWord(), 1);
                updateSuggestions();
            } else if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
                ic.commitText("", 1);
            } else {
                ic.deleteSurroundingTextInCodePoints(1, 0);
            }
            autoCap();
            return;
        }
        Keyboard keyboard = currentKeyboard();
        if (event.keyCode == Keyboard.KEYCODE_SHIFT) {
            if (keyboard != null) {
                // Shift only toggles on the displayed keyboard; the composed word is not touched.
                setShifted(keyboard, !keyboard.isShifted());
            }
            return;
        }
        if (event.keyCode == Keyboard.KEYCODE_MODE_CHANGE && keyboard != null) {
            KeyboardView view = EventLogger.getKeyboardView();
            // An alphabet keyboard switches to symbols, and any other keyboard switches to qwerty.
            // The new keyboard takes the old one's width and height, and autoCap then sets its
            // shift state.
            view.setKeyboard(new Keyboard(view.getContext(), keyboard.id.isAlphabetKeyboard() ? R.xml.kbd_phone_symbols
                    : R.xml.kbd_qwerty, keyboard.width, keyboard.height));
            autoCap();
            return;
        }
        // From here on, only plain characters go on. An event with a non-zero key code, or a code
        // point of 0 or less such as a text event's code, is dropped.
        if (event.keyCode != 0 || event.codePoint <= 0) {
            return;
        }
        String text = new String(Character.toChars(event.codePoint));
        boolean shifted = keyboard != null && keyboard.isShifted();
        // An apostrophe counts as a letter only inside a word, so "don't" composes as one word.
        boolean letter = Character.isLetter(event.codePoint) || (event.codePoint == '\'' && composer.isComposingWord());
        // When the field's attributes disable suggestions, letters are committed like any other
        // character.
        if (letter && getInputAttributes().suggestionsEnabled) {
            if (!composer.isComposingWord()) {
                // Composing text left from an earlier start of the keyboard stands as it is.
                ic.finishComposingText();
            }
            // While shifted, the composer gets the upper-case code point, for example 'A' for 'a'.
            composer.add(shifted ? text.toUpperCase().codePointAt(0) : event.codePoint, shifted ? 1 : 0);
            ic.setComposingText(composer.getWord(), 1);
        } else {
            // Any other character ends the word and is kept as its separator.
            endWord(ic, null, text);
        }
        // By now the word before Enter is already finished. If the editor has an action, that
        // action runs instead of a newline being inserted, and shift and autoCap are skipped.
        if (event.codePoint == '\n' && performEditorAction(ic)) {
            return;
        }
        // Shift lasts for one character. The upper case matters for the text committed below; a
        // composed letter was already upper-cased.
        if (shifted) {
            text = text.toUpperCase();
            setShifted(keyboard, false);
        }
        // A letter is already on screen as composing text, so only other characters are committed
        // here, after the word before them.
        if (letter && composer.isComposingWord()) {
            updateSuggestions();
        } else {
            ic.commitText(text, 1);
        }
        autoCap();
    }

    /** Enter runs the editor's action (search, send, ...) when it has one. */
    private boolean performEditorAction(InputConnection ic) {
        LatinIME ime = LatinIME.getInstance();
        // The keyboard's own field, when one is set, comes before the editor the IME is attached
        // to.
        EditorInfo editorInfo = KeyboardSession.getInstance().getEditorInfo();
        if (editorInfo == null) {
            editorInfo = ime != null ? ime.getCurrentInputEditorInfo() : null;
        }
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return false;
        }
        // Example: a field with a search action runs search. A field whose action is none or
        // unspecified gets a plain newline.
        int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        return ic.performEditorAction(action);
    }

    private Keyboard currentKeyboard() {
        KeyboardView view = EventLogger.getKeyboardView();
        // This is null while no keyboard view is shown, and callers check for that.
        return view != null ? view.getKeyboard() : null;
    }

    private void setShifted(Keyboard keyboard, boolean shifted) {
        keyboard.setShifted(shifted);
        KeyboardView view = EventLogger.getKeyboardView();
        if (view != null) {
            // The view is redrawn so the keys show the new case.
            view.invalidate();
        }
    }
}
