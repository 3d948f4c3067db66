package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.CustomTheme2;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.icon.KeyboardSettings;
import app.keyboard.sound.SoundFactory;
import app.lottie.EventLogger;
import app.manager.InputStats;
import app.popup.LayoutMenuPopup;
import keyboard.theme.ThemeManager;
import panel.PanelType;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The keyboard typing into an EditText through its InputConnection.
 */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

    private LatinIME ime;
    private EditText editText;

    @Before
    public void setUp() {
        // A clipboard history made in an earlier test listens to that test's clipboard.
        ReflectionHelpers.setStaticField(InputStats.class, "instance", null);
        editText = KeyboardTests.newEditor();
        ime = KeyboardTests.start(editText);
    }

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    @Test
    public void typedKeysAppearInTheEditor() {
        KeyboardTests.tap('h');
        KeyboardTests.tap('i');
        KeyboardTests.tap(' ');
        assertEquals("hi ", editText.getText().toString());
    }

    @Test
    public void deleteRemovesOneCharacter() {
        KeyboardTests.tap('a');
        KeyboardTests.tap('b');
        KeyboardTests.tap(-5);
        assertEquals("a", editText.getText().toString());
    }

    @Test
    public void shiftCapitalisesTheNextLetterOnly() {
        KeyboardTests.tap(-1);
        KeyboardTests.tap('o');
        KeyboardTests.tap('k');
        assertEquals("Ok", editText.getText().toString());
    }

    @Test
    public void layoutMenuSwitchesToOneHand() {
        LayoutMenuPopup popup = LayoutMenuPopup.create(EventLogger.getContext());
        popup.onClick(popup.getView().findViewById(R.id.one_hand));
        assertTrue(KeyboardSettings.isOneHandEnabled());
        assertNotNull(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView.findViewById(R.id.one_hand_cancel));
    }

    @Test
    public void textCopiedBeforeTypingIsInTheClipboardBoard() {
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
        static float clickVolume = -1;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            clickVolume = volume;
        }
    }

    @Test
    @Config(shadows = ClickRecordingAudioManager.class)
    public void keyTapPlaysTheClickAtTheSetVolumeThenTheAppliedThemesSound() throws Exception {
        InputManager.getInstance().setKeySound(null);
        ((KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).setKeypressVolume(0.8f);
        KeyboardTests.tap('a');
        // KeySound plays a quarter of the setting.
        assertEquals(0.2f, ClickRecordingAudioManager.clickVolume, 0.001f);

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
        ThemeManager.getInstance().resetToDefault();
    }
}
