/*
 * Writes an 8 by 8 PNG to the cache folder, makes a default custom theme whose background image
 * path points at it, starts the keyboard and selects a theme built from that model. After the main
 * looper drains, the keyboard-background drawable from the theme manager must be a bitmap. It must
 * also be the very object used as background by the background image view and by the key view's
 * parent. tearDown destroys the IME and resets the theme manager, so later tests start from the
 * default theme.
 */
package app.keyboard.view2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.model.CustomTheme2;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lottie.EventLogger;

import java.io.File;
import java.io.FileOutputStream;

import keyboard.theme.ThemeManager;

/**
 * The shown keyboard takes an applied theme whose background is a picture, and draws it in its toolbar strip and
 * behind its keys.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBackgroundViewTest {

    private LatinIME ime;

    @After
    public void tearDown() {
        ime.onDestroy();
        ThemeManager.getInstance().resetToDefault();
    }

    @Test
    public void keyboardShowsTheThemesPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "background.png");
        // try-with-resources closes the file before the theme reads it; the quality of 100 has no
        // effect on PNG.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CustomTheme2 model = CustomTheme2.createDefaultTheme(true);
        model.setBackgroundImagePath(picture.getPath());
        ime = KeyboardTests.start(KeyboardTests.newEditor());
        // The theme is selected after the IME has started, so the views already shown have to take
        // up the change.
        ThemeManager.getInstance().selectTheme(ThemeManager.getInstance().createTheme(model), false);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = ime.getInputView().findViewById(R.id.keyboard_bg_imageview);
        Drawable themePicture = ThemeManager.getInstance().getDrawable("keyboardBackground");
        assertTrue(themePicture instanceof BitmapDrawable);
        // assertSame, not assertEquals: each view must hold the exact drawable instance the
        // manager returns.
        assertSame(themePicture, image.getBackground());
        assertSame(themePicture, ((View) EventLogger.getKeyboardView().getParent()).getBackground());
    }
}
