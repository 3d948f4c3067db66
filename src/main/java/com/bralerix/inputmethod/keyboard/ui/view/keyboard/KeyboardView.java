package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.KeyDetector;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.modularization.Font;

import app.icon.KeyboardSettings;
import customtheme.CustomTheme;
import event.IconEvent;
import keyboard.theme.BaseTheme;
import keyboard.theme.ThemeManager;
import led.effects.CustomThemeKeyEffect;
import led.effects.LedKeyEffect;
import led.effects.ThemeLedKeyEffect;
import service.ServiceLocator;
import service.ServiceType;

import org.greenrobot.eventbus.EventBus;

/**
 * Draws a keyboard's keys in the theme's colours and reports touches on them to its listener.
 */
public class KeyboardView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final KeyDetector keyDetector = new KeyDetector();
    private Keyboard keyboard;
    private KeyboardActionListener listener;
    private KeyboardKey pressedKey;
    private boolean dragging;
    private PopupWindow preview;
    /** The theme's LED effect the keys are drawn through; the view is made again when a theme is applied. */
    private final LedKeyEffect keyEffect;
    /** A key held past the settings' long-press delay reports its long press (event 14). */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (pressedKey != null) {
                EventBus.getDefault().post(new IconEvent(14, new IconEvent.MessageEventPayload(pressedKey.getCode(), 1, true)));
            }
        }
    };

    public KeyboardView(Context context) {
        super(context);
        BaseTheme theme = ThemeManager.getInstance().getCurrentTheme();
        keyEffect = theme == null || theme.getLed() == null ? null
                : theme instanceof CustomTheme ? new CustomThemeKeyEffect() : new ThemeLedKeyEffect();
    }

    public LedKeyEffect getKeyEffect() {
        return keyEffect;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        keyDetector.setKeyboard(keyboard);
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public KeyDetector getKeyDetector() {
        return keyDetector;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    /** A view x in the keys' coordinates; -1 stays -1. */
    public int getKeyX(int x) {
        return x < 0 ? x : x - getPaddingLeft();
    }

    public int getKeyY(int y) {
        return y < 0 ? y : y - getPaddingTop();
    }

    /** True while a finger moves off the key it went down on. */
    public boolean isInDraggingFinger() {
        return dragging;
    }

    /**
     * The touched word of the strip over the keys, or a pressed key, shown again above it (x, y in
     * the strip or the keys; text size 0: the default).
     */
    public void showPreview(String text, int x, int y, int width, int height, int textSize) {
        hidePreview(null);
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        if (textSize > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        preview = new PopupWindow(label, width, height);
        preview.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + x, location[1] + y - 2 * height);
    }

    /** Hides the preview of text, or any preview for null. */
    public void hidePreview(String text) {
        if (preview != null && (text == null || text.equals(((TextView) preview.getContentView()).getText().toString()))) {
            preview.dismiss();
            preview = null;
        }
    }

    /** A popup is about to cover the keys: the pressed key is let go. */
    public void prepareForPopup() {
        pressedKey = null;
        dragging = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = keyboard != null ? keyboard.height : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) {
            return;
        }
        int textColor = ThemeManager.getInstance().getInt("colorSuggested", 0xFFFFFFFF);
        Drawable keyBackground = ThemeManager.getInstance().getDrawable("keyBackground");
        paint.setTextAlign(Paint.Align.CENTER);
        // The theme's own font, else the keyboard font the user chose.
        paint.setTypeface(Font.getInstance().getFontType(getContext()));
        for (KeyboardKey key : keyboard.keys) {
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            boolean pressed = key == pressedKey;
            if (keyEffect != null) {
                keyEffect.setSize(key.width, key.height);
                keyEffect.setState(pressed, false, false, false);
            }
            if (keyBackground != null) {
                keyBackground.setState(pressed ? PRESSED_STATE_SET : EMPTY_STATE_SET);
                if (keyEffect != null) {
                    keyEffect.drawKey(key, keyBackground, canvas, left, top, key.width, key.height);
                    // The pressed state (a sweep border, an outline or fill) is drawn from the key's origin.
                    canvas.translate(left, top);
                    keyEffect.drawIcon(keyBackground, canvas, left, top, key.width, key.height);
                    canvas.translate(-left, -top);
                } else {
                    keyBackground.setBounds(left, top, left + key.width, top + key.height);
                    keyBackground.draw(canvas);
                }
            }
            String label = labelOf(key);
            if (label == null) {
                continue;
            }
            paint.setColor(textColor);
            paint.setAlpha(pressed ? 0x80 : 0xFF);
            paint.setTextSize(key.height * 0.4f);
            if (keyEffect != null) {
                keyEffect.drawLabel(canvas, key, label, 0, label.length(), left + key.width / 2f, top + key.height * 0.65f, paint);
            } else {
                canvas.drawText(label, left + key.width / 2f, top + key.height * 0.65f, paint);
            }
        }
        if (keyEffect != null) {
            keyEffect.draw(canvas);
            if (keyEffect.isRunning()) {
                postInvalidateDelayed(keyEffect.getDuration());
            }
        }
    }

    /** The key's label as it is drawn: a letter in capitals while the keyboard is shifted. */
    private String labelOf(KeyboardKey key) {
        String label = key.getLabel();
        return label != null && keyboard.isShifted() && label.length() == 1 ? label.toUpperCase() : label;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                pressedKey = keyDetector.detectKey(getKeyX(x), getKeyY(y));
                if (pressedKey != null) {
                    listener.onKeyPressed(pressedKey.getCode(), pressedKey, 0, false);
                    KeyboardSettings settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                    // The pressed key's label shown again one key height above it, while the setting is on.
                    if (settings.isKeyPreviewPopup() && labelOf(pressedKey) != null) {
                        showPreview(labelOf(pressedKey), getPaddingLeft() + pressedKey.x,
                                getPaddingTop() + pressedKey.y + pressedKey.height, pressedKey.width, pressedKey.height, 0);
                    }
                    postDelayed(longPress, settings.getLongpressTimeout());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = pressedKey != null && keyDetector.detectKey(getKeyX(x), getKeyY(y)) != pressedKey;
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                hidePreview(null);
                KeyboardKey key = pressedKey;
                pressedKey = null;
                dragging = false;
                if (key != null) {
                    if (key.getOutputText() != null) {
                        listener.commitText(key.getOutputText());
                    } else {
                        listener.sendKey(key.getCode(), x, y, true);
                    }
                    listener.setKeyState(key.getCode(), false);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                hidePreview(null);
                pressedKey = null;
                dragging = false;
                invalidate();
                return true;
        }
        return false;
    }
}
