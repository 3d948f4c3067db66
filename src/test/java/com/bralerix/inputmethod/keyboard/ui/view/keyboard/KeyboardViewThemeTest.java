/*
 * Applies keyboard themes to a running LatinIME and checks what the shown keyboard draws and does.
 * Themes arrive in two ways. apply wraps a CustomTheme2 model in a CustomTheme whose camera need
 * the caller fixes and selects it through ThemeManager, before or after the keyboard starts in a
 * window; the sweep test goes through ThemeEditor's pending lighting instead. drawKeys renders the
 * keyboard view onto a bitmap canvas whose shadow records each rect, round rect and text, and the
 * tests search that record for shaders, colours and labels. tearDown resets the shared popup and
 * theme singletons so no test inherits another's theme.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.SweepGradient;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.customize.model.ButtonInfo;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.widget.LightingFloatView;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.PermissionRequestActivity;
import com.halokeyboard.led.theme.rgb.R;
import com.raltanor.keyboardtheme.Led;
import com.raltanor.model.LightingStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.lottie.EventLogger;
import customtheme.CustomTheme;
import keyboard.theme.ThemeEditor;
import keyboard.theme.ThemeManager;
import popup.PermissionPopup;
import popup.PopupManager;

/**
 * The shown keyboard takes an applied theme: its LED effect colours the keys and runs on a press, its lighting
 * stands over the keys, its key background is drawn, and a camera theme asks for the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardViewThemeTest {

    /**
     * Set by apply or by the test itself; tearDown destroys it, so every test must start a
     * keyboard.
     */
    private LatinIME ime;

    @After
    public void tearDown() {
        ime.onDestroy();
        // Dismisses any popup, such as the camera permission one, that the test left on the shared
        // manager.
        PopupManager.getInstance().dismiss();
        ThemeManager.getInstance().resetToDefault();
    }

    /** The theme applied from the app; with inWindow the keyboard is shown in a window after it, else before. */
    private void apply(CustomTheme2 model, boolean camera, boolean inWindow) {
        if (!inWindow) {
            ime = KeyboardTests.start(KeyboardTests.newEditor());
        }
        // An anonymous subclass, so the camera need is the test's choice and not the model's.
        CustomTheme theme = new CustomTheme(model) {
            @Override
            public boolean needsCameraPermission() {
                return camera;
            }
        };
        theme.load();
        ThemeManager.getInstance().selectTheme(theme, false);
        if (inWindow) {
            ime = KeyboardTests.startInWindow(KeyboardTests.newEditor());
        }
        // A simulated second of main-looper time lets work posted by the theme change and the
        // start run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The keys drawn by the shown keyboard, as the canvas recorded them. */
    private static ShadowCanvas drawKeys() {
        KeyboardView view = EventLogger.getKeyboardView();
        // No pixels are read from this bitmap; only the shadow's recorded draw calls are checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void ledThemeColoursTheKeysAndRunsOnAPress() {
        CustomTheme2 model = CustomTheme2.createDefaultTheme(true);
        model.setLedLighting(new Led("#FF0000,#00FF00,#0000FF", 0f, 0f, 20f, 1, 0, null));
        apply(model, false, false);
        // The first key stands for all keys, and its size picks out its mask among the drawn
        // rects.
        KeyboardKey key = EventLogger.getKeyboardView().getKeyboard().keys.get(0);

        ShadowCanvas canvas = drawKeys();
        boolean coloured = false;
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent rect = canvas.getDrawnRect(i);
            // A key mask is a LinearGradient rect whose right and bottom equal the key's width and
            // height, so it is drawn from the key's own origin.
            if (rect.paint.getShader() instanceof LinearGradient && rect.right == key.width && rect.bottom == key.height) {
                // The colours are read by reflection from the shader's field and compared as ARGB
                // ints.
                long[] colors = ReflectionHelpers.getField(rect.paint.getShader(), "mColorLongs");
                // This is an assignment, not |=, so the last matching rect decides the result.
                coloured = Color.toArgb(colors[0]) == Color.RED && Color.toArgb(colors[1]) == Color.GREEN
                        && Color.toArgb(colors[2]) == Color.BLUE;
            }
        }
        assertTrue("the keys' masks are filled with the theme's LED colours", coloured);
        // This theme puts no floating lighting view over the keys.
        assertTrue(KeyboardTests.find(EventLogger.getKeyboardContainer(), LightingFloatView.class) == null);

        // The key effect idles until a key is tapped, then runs.
        assertFalse(EventLogger.getKeyboardView().getKeyEffect().isRunning());
        KeyboardTests.tap(key.getCode());
        assertTrue(EventLogger.getKeyboardView().getKeyEffect().isRunning());
    }

    /** A finger goes down on (or lifts off) the key, at its place in the keyboard's window. */
    private static void touch(KeyboardView view, KeyboardKey key, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Key positions are relative to the view's padded content, so the window position and
        // padding are added. For example, at[0] 0, padding 10, key.x 0 and width 100 give x 60.
        float x = at[0] + view.getPaddingLeft() + key.x + key.width / 2f;
        float y = at[1] + view.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the root view, so the event travels down the window's hierarchy as a real touch
        // does.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void sweepBorderStyleLabelsEveryKeyAndBordersThePressedOne() {
        // the theme tab's style 2, picked and applied as its detail page applies it
        LightingStyle style = new LightingStyle();
        style.setStyleId(2);
        style.setStyleLed(new Led("#FF0000,#00FF00,#0000FF", 0.5f, 1f, 1f, 2, 0, null));
        // The style is set, applied and cleared in that order before the keyboard starts, so the
        // keyboard comes up with it already in place.
        ThemeEditor.INSTANCE.setPendingLighting(style, null);
        ThemeEditor.INSTANCE.apply();
        ThemeEditor.INSTANCE.clear();
        ime = KeyboardTests.startInWindow(KeyboardTests.newEditor());
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardView view = EventLogger.getKeyboardView();
        KeyboardKey key = view.getKeyboard().keys.get(0);

        // The canvas is drawn between down and up, while the first key is held pressed.
        touch(view, key, MotionEvent.ACTION_DOWN);
        ShadowCanvas canvas = drawKeys();
        touch(view, key, MotionEvent.ACTION_UP);
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Labels are lowercased on both sides, so a label drawn in another case still matches.
            labels.add(canvas.getDrawnTextEvent(i).text.toLowerCase());
        }
        for (KeyboardKey each : view.getKeyboard().keys) {
            assertTrue("key " + each.getLabel() + " shows its label",
                    each.getLabel() == null || labels.contains(each.getLabel().toLowerCase()));
        }
        boolean border = false;
        for (int i = 0; i < canvas.getRoundRectPaintHistoryCount(); i++) {
            // Any round rect with a sweep gradient counts as the pressed key's border.
            border |= canvas.getDrawnRoundRect(i).paint.getShader() instanceof SweepGradient;
        }
        assertTrue("the pressed key shows the sweep border", border);
    }

    @Test
    public void flatThemeKeysShowTheirBackgroundAndLightingShowsOverThem() {
        CustomTheme2 model = CustomTheme2.createDefaultTheme(true);
        model.setKeyBorderStyle(0, ButtonInfo.getFlat());
        model.setTextColor(0xFF00FF00);
        model.setLedLighting(new Led("#FF0000,#00FF00,#0000FF", 0f, 0f, 20f, 1, 1, null));
        apply(model, false, true);
        KeyboardKey key = EventLogger.getKeyboardView().getKeyboard().keys.get(0);

        ShadowCanvas canvas = drawKeys();
        boolean drawn = false;
        for (int i = 0; i < canvas.getRoundRectPaintHistoryCount(); i++) {
            ShadowCanvas.RoundRectPaintHistoryEvent rect = canvas.getDrawnRoundRect(i);
            // 0x3300FF00 is the text colour 0xFF00FF00 with its alpha cut to 0x33, and the rect
            // must also have the first key's size.
            drawn |= rect.right == key.width && rect.bottom == key.height && rect.paint.getColor() == 0x3300FF00;
        }
        assertTrue("the keys stand on the theme's faint key background", drawn);

        LightingFloatView lighting = KeyboardTests.find(EventLogger.getKeyboardContainer(), LightingFloatView.class);
        assertNotNull(lighting);
        // With this theme the lighting view must exist and be visible over the keys.
        assertTrue(lighting.isShown());
    }

    @Test
    public void cameraThemeWithoutThePermissionAsksForIt() {
        // Declares a camera on the device, so the theme's camera need leads to the permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        apply(CustomTheme2.createDefaultTheme(true), true, true);

        assertTrue(PopupManager.getInstance().isShowingClass(PermissionPopup.class));
        // The popup's allow button is found in the keyboard container.
        View allow = EventLogger.getKeyboardContainer().findViewById(R.id.positive_button);
        assertTrue(allow.isShown());
        allow.performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        // The request must ask for the camera permission and nothing else.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.getStringArrayExtra("permissions")));
    }
}
