/*
 * Drives the keyboard service under Robolectric through the KeyboardTests helpers: setUp starts a
 * keyboard on a fresh editor, and each test taps keys by code and checks the editor's text, the
 * boards the keyboard opens, its key preview, long-press reports, click sound or clipboard board.
 * Tests that need real layout destroy that keyboard and start another with its input view in the
 * editor's activity window, then idle the main looper so posted work and layout finish before they
 * measure. Several settings live in static singletons, so setUp, tearDown and some finally blocks
 * reset them to keep one test from leaking into the next.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;
import android.content.ClipData;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.content.ClipboardManager;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunEntryView;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.ui.SettingsActivity;
import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.icon.KeyboardSettings;
import app.keyboard.sound.SoundFactory;
import app.lottie.EventLogger;
import app.manager.InputStats;
import app.popup.LayoutMenuPopup;
import event.IconEvent;
import board.BoardInputController;
import keyboard.theme.ThemeManager;
import language.KeyboardLayout;
import language.KeyboardLayoutRegistry;
import panel.PanelType;
import service.ServiceLocator;
import service.ServiceType;
import ui.WindowTap;

/**
 * The keyboard typing into an EditText through its InputConnection.
 */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

    /**
     * The keyboard under test; tests that restart it destroy the old one and store the new one
     * here, so tearDown destroys the one actually running.
     */
    private LatinIME ime;
    /**
     * The editor the keyboard is started on in setUp; most assertions read its text.
     */
    private EditText editText;

    @Before
    public void setUp() {
        // A clipboard history made in an earlier test listens to that test's clipboard.
        ReflectionHelpers.setStaticField(InputStats.class, "instance", null);
        // newEditor puts the EditText in its own activity, and start destroys any keyboard still
        // running before making a new one.
        editText = KeyboardTests.newEditor();
        ime = KeyboardTests.start(editText);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
        // The one-hand mode is kept in a static field, which outlives the test.
        KeyboardSettings.setOneHandEnabled(false);
    }

    @Test
    public void typedKeysAppearInTheEditor() {
        // Each tap sends a down and an up at the key's centre straight to the keyboard view, so
        // the editor must hold exactly the three tapped characters in order.
        KeyboardTests.tap('h');
        KeyboardTests.tap('i');
        KeyboardTests.tap(' ');
        assertEquals("hi ", editText.getText().toString());
    }

    @Test
    public void deleteRemovesOneCharacter() {
        KeyboardTests.tap('a');
        KeyboardTests.tap('b');
        // The expected "a" after "ab" pins the key with code -5 to removing one character before
        // the cursor.
        KeyboardTests.tap(-5);
        assertEquals("a", editText.getText().toString());
    }

    @Test
    public void shiftCapitalisesTheNextLetterOnly() {
        // After the key with code -1, only the next letter is capital: "o" becomes "O" while "k"
        // stays lower case, giving "Ok".
        KeyboardTests.tap(-1);
        KeyboardTests.tap('o');
        KeyboardTests.tap('k');
        assertEquals("Ok", editText.getText().toString());
    }

    @Test
    public void sentenceFieldCapitalisesEachSentenceStartAcrossTheSymbolsBoard() {
        // start builds the EditorInfo from the editor's onCreateInputConnection, so the new input
        // type reaches the keyboard only through a fresh start; the old keyboard is destroyed
        // first.
        ime.onDestroy();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        ime = KeyboardTests.start(editText);
        KeyboardTests.tap('a');
        KeyboardTests.tap('b');
        // Only 'a', at the field's start, is capitalised; the mode-change key opens the symbols
        // board, where '1' and '?' are typed, giving "Ab1?".
        KeyboardTests.tap(Keyboard.KEYCODE_MODE_CHANGE);
        KeyboardTests.tap('1');
        KeyboardTests.tap('?');
        assertEquals("Ab1?", editText.getText().toString());
        // The sentence's end typed on the symbols board; its capital waits on the letters.
        KeyboardTests.tap(' ');
        // Back on the letters, 'y' follows "? " and so becomes "Y".
        KeyboardTests.tap(Keyboard.KEYCODE_MODE_CHANGE);
        KeyboardTests.tap('y');
        KeyboardTests.tap('e');
        KeyboardTests.tap('s');
        // A sentence's start deleted takes its capital with it.
        KeyboardTests.tap('.');
        KeyboardTests.tap(' ');
        // The delete removes the space after "."; 'x' then follows "." directly, not a sentence
        // start, so it stays lower case: "Ab1? Yes.x".
        KeyboardTests.tap(-5);
        KeyboardTests.tap('x');
        assertEquals("Ab1? Yes.x", editText.getText().toString());

        // Left on the symbols board, the next field, an e-mail field, opens on the letters.
        KeyboardTests.tap(Keyboard.KEYCODE_MODE_CHANGE);
        // moveTo restarts input on the running keyboard without destroying it, so the symbols
        // board left open above must have given way to letters for 'a' to type 'a'.
        EditText email = KeyboardTests.newEditor();
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        KeyboardTests.moveTo(email);
        KeyboardTests.tap('a');
        assertEquals("a", email.getText().toString());
    }

    @Test
    public void secondLanguageChosenOnTheKeyboardOrUntickedOnTheLanguagesPageChangesItsSuggestions() throws Exception {
        // The Spanish layout is added to the registry, which outlives the test; the finally block
        // removes it even if an assertion fails.
        KeyboardLayout spanish = KeyboardLayoutRegistry.getInstance().findLayout("es_ES");
        KeyboardLayoutRegistry.getInstance().addLanguage(spanish);
        ime.onDestroy();
        // In the window, where the menu's items are laid out.
        ime = KeyboardTests.startInWindow(editText);
        try {
            // With English only, "qu" offers no "que"; the two deletes clear the field before the
            // language changes.
            KeyboardTests.tap('q');
            KeyboardTests.tap('u');
            assertNull(shown("que"));
            KeyboardTests.tap(-5);
            KeyboardTests.tap(-5);
            // Idling after the menu opens lets its items lay out; the Languages item's text is
            // found by its string and its parent row takes the click.
            EventLogger.showPanel(PanelType.BOARD_MENU);
            shadowOf(Looper.getMainLooper()).idle();
            ((View) shown(editText.getContext().getString(R.string.language_selection_title)).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picking Spanish on the language board makes the same "qu" offer "que".
            shown(spanish.getDisplayName()).performClick();
            KeyboardTests.tap('q');
            KeyboardTests.tap('u');
            assertNotNull(shown("que"));
            KeyboardTests.tap(-5);
            KeyboardTests.tap(-5);

            // Unticked on the Languages page, the current language gives way to English from the next field on.
            LanguageChooserActivity page = Robolectric.setupActivity(LanguageChooserActivity.class);
            // The list is found by position, as the first child of the fragment container's
            // parent.
            RecyclerView languages = (RecyclerView) ((ViewGroup) page.findViewById(R.id.fragment_container).getParent()).getChildAt(0);
            // The language filter publishes its rows from a background thread.
            for (int i = 0; i < 200 && languages.getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < languages.getChildCount(); i++) {
                // Rows are matched by the layout's name against their tv_name text, and the
                // match's checkbox is tapped at its place in the window.
                if (spanish.getName().contentEquals(((TextView) languages.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                    WindowTap.tap(languages.getChildAt(i).findViewById(R.id.cb_lang));
                }
            }
            // Starting input again on the same editor stands for the next field, where the
            // unticked language must no longer apply.
            KeyboardTests.moveTo(editText);
            KeyboardTests.tap('q');
            KeyboardTests.tap('u');
            assertNull(shown("que"));
        } finally {
            KeyboardLayoutRegistry.getInstance().removeLanguage(spanish);
        }
    }

    @Test
    public void eachLayoutModePickedTakesEffect() {
        // The normal width is taken before any pick so the last checks can prove the layout
        // returns to it.
        int width = EventLogger.getKeyboardView().getKeyboard().width;
        // Normal is on already: the board only closes, and keeps its menu for the next pick.
        pickLayout(R.id.normal);
        pickLayout(R.id.split);
        // Split mode must open a gap of at least a fifth of the normal width between g and h; with
        // a 1080 px board that is 216 px or more, by integer division.
        assertTrue(gapBetweenGAndH() >= width / 5);
        pickLayout(R.id.fl_float);
        // Float mode's board must take exactly the width and height KeyboardSettings reports for
        // floating.
        Context context = EventLogger.getContext();
        assertEquals(KeyboardSettings.getFloatKeyboardWidth(context, context.getResources()),
                EventLogger.getKeyboardView().getKeyboard().width);
        assertEquals(KeyboardSettings.getFloatKeyboardHeight(context, "_float_p"),
                EventLogger.getKeyboardView().getKeyboard().height);
        pickLayout(R.id.one_hand);
        // One-hand mode shows as its cancel view appearing in the input board's root view.
        assertNotNull(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView.findViewById(R.id.one_hand_cancel));
        pickLayout(R.id.normal);
        // The original width and a zero g–h gap show that split and float left nothing behind.
        assertEquals(width, EventLogger.getKeyboardView().getKeyboard().width);
        assertEquals(0, gapBetweenGAndH());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keysShowAfterARotationWithTheFieldsStartState() {
        // A number field keeps its digit panel, an empty sentence field its first capital.
        ime.onDestroy();
        // startInWindow places the input view in the activity window so WindowTap can reach the
        // digit key at its laid-out place after the rotation.
        EditText number = KeyboardTests.newEditor();
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        ime = KeyboardTests.startInWindow(number);
        // text_7 is looked up in the view tree as it is after the rotation, so that tree must
        // still hold the digit panel.
        rotate("+land");
        WindowTap.tap(ime.getViewController().getRootView().findViewById(R.id.text_7));
        assertEquals("7", number.getText().toString());
        EditText sentence = KeyboardTests.newEditor();
        sentence.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The sentence field is entered in landscape and then rotated back; 'o' coming out capital
        // shows the start-of-sentence state survives the rebuild.
        KeyboardTests.moveTo(sentence);
        rotate("+port");
        KeyboardTests.tap('o');
        KeyboardTests.tap('k');
        assertEquals("Ok", sentence.getText().toString());
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        ime.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** The layout board opened on the keyboard, and a layout picked on it. */
    private static void pickLayout(int id) {
        // The board is shown again before each pick; the click goes to the view with the given id
        // in that board's root view.
        EventLogger.showPanel(PanelType.BOARD_LAYOUT);
        EventLogger.getPanel(PanelType.BOARD_LAYOUT).rootView.findViewById(id).performClick();
    }

    /**
     * The pixel gap from g's right edge to h's left edge: g at x 100, width 50, and h at 160 give
     * 10. g must come before h in the key list.
     */
    private static int gapBetweenGAndH() {
        KeyboardKey g = null;
        for (KeyboardKey key : EventLogger.getKeyboardView().getKeyboard().keys) {
            if (key.getCode() == 'g') {
                g = key;
            } else if (key.getCode() == 'h') {
                return key.x - g.x - g.width;
            }
        }
        throw new AssertionError("no h");
    }

    /** The view on the keyboard whose text is text, or null. */
    private View shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        ime.getViewController().getRootView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively and by substring, so each hit is checked
        // for exactly equal text before it is returned.
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void eachBoardOpensInTheKeysPlaceUnderTheFieldAndBackClosesIt() {
        // Restarted in the window so every board lays out at its real place on the 1080 by 1920
        // mdpi screen set above.
        ime.onDestroy();
        ime = KeyboardTests.startInWindow(editText);
        FunEntryView toolbar = ((BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT)).getFunEntryView();
        shadowOf(Looper.getMainLooper()).idle();
        // The keys' place is read once, before any board opens; every board must then take the
        // same top and height.
        String keysPlace = placeOf(ime.getViewController().getRootView().getKeyboardContainer());
        // The toolbar's fun, clipboard, layout and menu entries.
        int[] entries = {0, 2, 5, 8};
        PanelType[] boards = {PanelType.BOARD_EMOJI, PanelType.BOARD_CLIPBOARD, PanelType.BOARD_LAYOUT, PanelType.BOARD_MENU};
        for (int i = 0; i < entries.length; i++) {
            // Each entry is tapped at its place in the window; after the checks, Back must close
            // its board before the next entry.
            WindowTap.tap(toolbar.getChildAt(entries[i]));
            assertBoardInTheKeysPlace(boards[i], keysPlace);
            if (boards[i] == PanelType.BOARD_MENU) {
                // The menu's Languages item opens the language board over it; Back closes one, then the other.
                WindowTap.tap((View) shown(editText.getContext().getString(R.string.language_selection_title)).getParent());
                assertBoardInTheKeysPlace(PanelType.BOARD_LANGUAGE, keysPlace);
                // The first Back closes only the language board and leaves the menu; the Back
                // below then closes the menu.
                assertTrue(pressBack());
                assertNull(EventLogger.getPanel(PanelType.BOARD_LANGUAGE));
                assertNotNull(EventLogger.getPanel(PanelType.BOARD_MENU));
            }
            assertTrue(pressBack());
            assertNull(EventLogger.getPanel(boards[i]));
        }
        // With the keys bare, Back is the system's again.
        assertFalse(pressBack());
    }

    /**
     * Idling first lets the board's layout run before it is measured; the type's name labels which
     * board failed.
     */
    private void assertBoardInTheKeysPlace(PanelType type, String keysPlace) {
        View board = EventLogger.getPanel(type).rootView;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(type.name(), keysPlace, placeOf(board));
        // The field's first line stays in view above the board.
        int[] field = new int[2];
        editText.getLocationInWindow(field);
        int[] at = new int[2];
        board.getLocationInWindow(at);
        // The board's top must lie below the field's top padding plus one line: a field at 0 with
        // padding 10 and line height 20 needs a board top above 30.
        assertTrue(type.name(), field[1] + editText.getPaddingTop() + editText.getLineHeight() < at[1]);
    }

    /** Where the view lies in its window: its top and height. */
    private static String placeOf(View view) {
        // Top and height are joined into one string so a single assertEquals compares both and
        // prints both on failure.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return "top " + at[1] + ", " + view.getHeight() + " px high";
    }

    /** The device's Back key, as the system hands it to the shown keyboard; true when the keyboard took it. */
    private boolean pressBack() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Down and up are both sent, but only the down's return value is reported; the idle lets
        // posted work finish before the caller checks the boards.
        boolean taken = ime.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        ime.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void pressedKeyShowsItsPreviewInTheWindowWhileTheSettingIsOn() {
        // Restarted in the window because the preview's position is measured in that window's
        // coordinates.
        ime.onDestroy();
        ime = KeyboardTests.startInWindow(editText);
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardTests.touch('q', MotionEvent.ACTION_DOWN);
        // Robolectric keeps the latest popup window shown, so the preview is read right after the
        // down touch.
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        assertEquals("q", ((TextView) preview.getContentView()).getText().toString());
        // One key height over the key, inside the keyboard's window.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) preview.getContentView().getRootView().getLayoutParams();
        KeyboardKey q = key('q');
        int[] keys = new int[2];
        EventLogger.getKeyboardView().getLocationInWindow(keys);
        // The expected y is the keyboard view's top plus the key's y minus its height: a view top
        // of 1500 with q at y 0 and 60 high gives 1440.
        assertEquals(keys[1] + q.y - q.height, at.y);
        KeyboardTests.touch('q', MotionEvent.ACTION_UP);
        assertFalse(preview.isShowing());

        // Turned off on the settings page: the next field's key shows none.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The popup_on row is tapped once, turning the setting off; moveTo then starts input on
        // the next field.
        tapRow((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0), "popup_on");
        KeyboardTests.moveTo(editText);
        KeyboardTests.touch('w', MotionEvent.ACTION_DOWN);
        // No new popup was made, so the latest is still q's; the "qw" check shows the key still
        // typed.
        assertSame(preview, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        KeyboardTests.touch('w', MotionEvent.ACTION_UP);
        assertEquals("qw", editText.getText().toString());
    }

    /** The key presses that reach the keyboard's action presenter (event 14). */
    public static class KeyPresses {
        final ArrayList<IconEvent.MessageEventPayload> reported = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(IconEvent event) {
            if (event.type == 14) {
                reported.add((IconEvent.MessageEventPayload) event.data);
            }
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void heldKeyReportsItsLongPressAfterTheDelaySetOnTheSettingsPage() {
        // The delay is set through the settings screens: the advanced settings row, then the
        // long-press timeout row opens a dialog whose first SeekBar is set to 500 and confirmed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapRow((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0), "pref_advanced_settings");
        tapRow((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0), "pref_key_longpress_timeout");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar delay = KeyboardTests.find(dialog.getWindow().getDecorView(), SeekBar.class);
        delay.setProgress(500);
        WindowTap.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // Restarted after the dialog is confirmed, so the keyboard under test starts with the
        // saved delay.
        ime.onDestroy();
        ime = KeyboardTests.startInWindow(editText);
        KeyPresses presses = new KeyPresses();
        EventBus.getDefault().register(presses);
        try {
            KeyboardTests.touch('a', MotionEvent.ACTION_DOWN);
            // 490 ms of looper time is under the 500 set, so nothing is reported; 20 ms more
            // reaches 510 and exactly one report arrives, for 'a' with longPress set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(490));
            assertEquals(0, presses.reported.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertEquals(1, presses.reported.size());
            assertEquals('a', presses.reported.get(0).code);
            assertTrue(presses.reported.get(0).longPress);
            KeyboardTests.touch('a', MotionEvent.ACTION_UP);
            // A tap is no long press.
            KeyboardTests.tap('b');
            // A full second after the tap's up adds no report, so the count stays at the one long
            // press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, presses.reported.size());
        } finally {
            EventBus.getDefault().unregister(presses);
        }
    }

    /** The settings page's row of the setting with this key, tapped at its place in the window. */
    private static void tapRow(PreferenceFragmentCompat page, String key) {
        // Scrolling first binds the row; only rows attached to the list are searched, matched by
        // title text.
        page.scrollToPreference(key);
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence title = page.findPreference(key).getTitle();
        RecyclerView list = page.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(android.R.id.title);
            if (row != null && title.equals(row.getText())) {
                WindowTap.tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * The key with this code on the keyboard view EventLogger returns, by the same lookup
     * KeyboardTests uses.
     */
    private static KeyboardKey key(int code) {
        for (KeyboardKey key : EventLogger.getKeyboardView().getKeyboard().keys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void layoutMenuSwitchesToOneHand() {
        // The popup is made on its own and its one_hand view clicked directly; tearDown resets the
        // static one-hand state this leaves on.
        LayoutMenuPopup popup = LayoutMenuPopup.create(EventLogger.getContext());
        popup.onClick(popup.getView().findViewById(R.id.one_hand));
        assertTrue(KeyboardSettings.isOneHandEnabled());
        assertNotNull(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView.findViewById(R.id.one_hand_cancel));
    }

    @Test
    public void textCopiedBeforeTypingIsInTheClipboardBoard() {
        // The clip is set on the system clipboard before the board opens; the adapter's first row
        // is then built and bound by hand, with view type 0, without laying out the list.
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied first"));
        EventLogger.showPanel(PanelType.BOARD_CLIPBOARD);

        RecyclerView list = EventLogger.getPanel(PanelType.BOARD_CLIPBOARD).rootView.findViewById(R.id.coverflow);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("copied first", ((TextView) holder.itemView.findViewById(R.id.tv1)).getText().toString());
    }

    /** Records the volume the device's key click is played at. */
    @Implements(AudioManager.class)
    public static class ClickRecordingAudioManager extends ShadowAudioManager {
        /**
         * Static so the test can read what the shadow recorded; -1 until a click is played.
         */
        static float clickVolume = -1;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            clickVolume = volume;
        }
    }

    @Test
    @Config(shadows = ClickRecordingAudioManager.class)
    public void keyTapPlaysTheClickAtTheSetVolumeThenTheAppliedThemesSound() throws Exception {
        // With the key sound set to null, the first tap is expected to play the device click
        // recorded by the shadow.
        InputManager.getInstance().setKeySound(null);
        ((KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).setKeypressVolume(0.8f);
        KeyboardTests.tap('a');
        // KeySound plays a quarter of the setting.
        assertEquals(0.2f, ClickRecordingAudioManager.clickVolume, 0.001f);

        // A theme sound of type 5 named "Bubble" gets an empty click file where SoundFactory's
        // directory for it lies; after the theme is applied, a tap must play that path through the
        // InputManager's SoundPool, read by reflection.
        Sound sound = new Sound();
        sound.type = 5;
        sound.name = "Bubble";
        File click = new File(SoundFactory.getInstance().getSoundDirectory(sound.name), "bubble_other.ogg");
        click.getParentFile().mkdirs();
        click.createNewFile();
        CustomTheme2 model = CustomTheme2.createDefaultTheme(true);
        model.setSound(sound);
        ThemeManager.getInstance().selectTheme(ThemeManager.getInstance().createTheme(model), false);
        KeyboardTests.tap('b');
        SoundPool pool = ReflectionHelpers.getField(InputManager.getInstance(), "soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(click.getPath()));
        // Resetting the theme keeps later tests on the default one.
        ThemeManager.getInstance().resetToDefault();
    }
}
