package app.lottie;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import app.icon.KeyboardSettings;
import app.keyboard.util.ScreenMetrics;
import app.keyboard.view.KeyboardViewController;
import base.BaseModule;
import board.BoardInputController;
import config.store.PrefUtils;
import connection.ImeConnection;
import event.IconEvent;
import inputhelper.InputController;
import language.KeyboardLayout;
import panel.PanelManager;
import panel.PanelType;

/**
 * The keyboard's facade for the code around it: its panels, views, size, language, typed keys
 * and messages, all through the running LatinIME's view controller.
 */
public class EventLogger {

    private static KeyboardViewController controller() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null ? ime.getViewController() : null;
    }

    public static Context getAppContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * The keyboard's themed context while it has a view, else the application.
     */
    public static Context getContext() {
        KeyboardViewController controller = controller();
        if (controller != null && controller.getContext() != null) {
            return controller.getContext();
        }
        return getAppContext();
    }

    public static void showPanel(PanelType type) {
        showPanelWithIntent(type, null);
    }

    public static void showPanelWithIntent(PanelType type, Intent intent) {
        KeyboardViewController controller = controller();
        if (controller != null) {
            controller.launchInContainer(type, intent);
        }
    }

    /** Closes the panel when it is the top of its layer. */
    public static void closePanel(PanelType type) {
        KeyboardViewController controller = controller();
        if (controller != null) {
            controller.updateContainer(type);
        }
    }

    public static BaseModule getPanel(PanelType type) {
        KeyboardViewController controller = controller();
        return controller != null ? controller.getContainer(type) : null;
    }

    public static boolean isPanelShowing(PanelType type) {
        return getPanel(type) != null;
    }

    /** True when anything covers the bare keys: a board, bar, popup or floating view. */
    public static boolean isAnyPanelShowing() {
        KeyboardViewController controller = controller();
        if (controller == null || controller.getContainerByType(0) == null) {
            return false;
        }
        for (int layer = 1; layer <= 4; layer++) {
            if (controller.getContainerByType(layer).peekPanel() != null) {
                return true;
            }
        }
        return controller.getContainerByType(0).stack.size() > 1;
    }

    public static KeyboardView getKeyboardView() {
        BaseModule board = getPanel(PanelType.BOARD_INPUT);
        return board instanceof BoardInputController ? ((BoardInputController) board).getKeyboardView() : null;
    }

    public static InputRootView getKeyboardContainer() {
        KeyboardViewController controller = controller();
        return controller != null ? controller.getRootView() : null;
    }

    /** Overlay popups sit here, over the keys. */
    public static ViewGroup getTopContainer() {
        InputRootView root = getKeyboardContainer();
        return root != null ? root.getPopContainer() : null;
    }

    /** Popups that sit with the keys' bars. */
    public static ViewGroup getBottomContainer() {
        InputRootView root = getKeyboardContainer();
        return root != null ? root.getExtraContainer() : null;
    }

    public static ImeConnection getImeConnection() {
        return InputController.getInstance().getConnection();
    }

    /** Types a key as if it was pressed, without a touch point. */
    public static void sendKeyCode(int code) {
        IconEvent.MessageEventPayload payload = new IconEvent.MessageEventPayload(code, 0, false);
        payload.x = -1;
        payload.y = -1;
        EventBus.getDefault().post(new IconEvent(15, payload));
    }

    /** The key effect drew a frame: the keys are drawn again, and the theme's lighting over them runs. */
    public static void notifyKeyEffect() {
        KeyboardView view = getKeyboardView();
        if (view != null) {
            view.invalidate();
        }
        InputRootView root = getKeyboardContainer();
        if (root != null) {
            root.refreshLighting();
        }
    }

    /** The split layout is for the letter keys only. */
    public static boolean isSplitSupported() {
        KeyboardView view = getKeyboardView();
        return view != null && view.getKeyboard() != null && view.getKeyboard().id.isAlphabetKeyboard();
    }

    public static int getKeyboardHeight() {
        return KeyboardSettings.getKeyboardHeight(getAppContext());
    }

    public static int getKeyboardWidth() {
        Context context = getAppContext();
        return KeyboardSettings.getKeyboardWidth(context.getResources(), context);
    }

    /**
     * A height given for the default keyboard, scaled to the keyboard's current height.
     */
    public static int scaleHeight(int height) {
        int defaultHeight = KeyboardSettings.getKeyboardHeightDefault(getAppContext().getResources());
        return defaultHeight <= 0 ? height : height * getKeyboardHeight() / defaultHeight;
    }

    public static int getScreenWidth() {
        return ScreenMetrics.getScreenWidth(getAppContext());
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The keyboard window's height once it is laid out, else the screen's.
     */
    public static int getWindowHeight() {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null && ime.getWindow() != null && ime.getWindow().getWindow() != null) {
            int height = ime.getWindow().getWindow().getDecorView().getHeight();
            if (height > 0) {
                return height;
            }
        }
        return getScreenHeight();
    }

    /**
     * True when the keyboard's language is the given language ("ko") or locale ("lo_LA").
     */
    public static boolean isLocale(String locale) {
        Locale current = LatinSettings.getInstance().getLocale();
        return current.toString().equals(locale) || current.getLanguage().equals(locale);
    }

    /** Makes the layout the keyboard's current language, whose words it suggests. */
    public static void switchLayout(KeyboardLayout layout) {
        PrefUtils.putString("pref_current_layout", layout.getKey());
        InputController.getInstance().reloadEngine();
    }

    /** The keyboard took a new size: its keys are laid out again. */
    public static void onKeyboardSizeChanged(int width, int height) {
        KeyboardView view = getKeyboardView();
        if (view != null) {
            view.requestLayout();
        }
    }

    public static void showToast(int resId, int duration) {
        KeyboardViewController controller = controller();
        String message = getAppContext().getString(resId);
        if (controller != null) {
            controller.showToast(message, duration);
        } else {
            android.widget.Toast.makeText(getAppContext(), message, duration).show();
        }
    }
}
