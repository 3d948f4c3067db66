package board;

import android.Manifest;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunEntryView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.halokeyboard.led.theme.rgb.R;

import app.function.EmailView;
import app.function.NumberView;
import app.function.SearchView;
import app.icon.KeyboardSettings;
import app.keyboard.util.PermissionUtils;
import app.keyboard.view2.KeyboardBackgroundView;
import app.lottie.ThemeHelper;
import app.ime.InputActionPresenter;
import app.ime.InputOptionsPresenter;
import app.ime.OneHandPresenter;
import app.toolbar.entry.SuggestionEntryPresenter;
import base.BaseModule;
import composition.Composition;
import event.IconEvent;
import inputhelper.InputController;
import inputhelper.InputOptionsListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import keyboard.theme.BaseTheme;
import keyboard.theme.CameraThemeHelper;
import keyboard.theme.ThemeManager;

/**
 * The main keys under the toolbar: the keyboard view with its key handling, and in one-hand mode the one-hand bar
 * beside it (on the right while the keys sit left, option 1, or on the left, option 2). Over the keys the toolbar,
 * or while a word is typed the three words the engine offers for it, or in an e-mail or number field the
 * e-mail or digit panel, on the theme's background.
 */
public class BoardInputController extends BaseModule {

    private LinearLayout root;
    private FunEntryView entryView;
    private KeyboardView keyboardView;
    private View oneHandBar;
    private LinearLayout strip;
    private RelativeLayout bar;
    /** The toolbar over the keys; the search panel takes the toolbar's place, its history between its box and the keys. */
    private LinearLayout board;
    /** The e-mail or digit panel over the toolbar while the editor asks for an address or a number. */
    private View panel;
    private SearchView searchView;
    private final ArrayList<Integer> stripIds = new ArrayList<>();
    private final SuggestionEntryPresenter stripPresenter = new SuggestionEntryPresenter();
    private final InputOptionsListener stripListener = new InputOptionsListener() {
        @Override
        public boolean onLanguageSwitch(int direction) {
            return false;
        }

        @Override
        public boolean onLanguageSelected(String locale) {
            return false;
        }

        @Override
        public void onCompositionChanged(Composition composition, boolean typedWordValid) {
            for (int i = 0; i < stripIds.size(); i++) {
                AppCompatTextView word = strip.findViewById(stripIds.get(i));
                word.setText(i < composition.size() ? composition.getWord(i) : "");
            }
            strip.setVisibility(composition.size() > 0 ? View.VISIBLE : View.GONE);
            entryView.setVisibility(composition.size() > 0 || panel != null ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onComposingChanged(Composition composition) {
        }

        @Override
        public void onStartInput(EditorInfo editorInfo, String packageName) {
        }

        @Override
        public void onStartInputView(EditorInfo editorInfo, String packageName) {
            if (panel != null) {
                bar.removeView(panel);
                panel = null;
            }
            // A field starts on the letters, whichever board the last one was left on.
            keyboardView.setKeyboard(new Keyboard(keyboardView.getContext(), R.xml.kbd_qwerty,
                    keyboardView.getKeyboard().width, keyboardView.getKeyboard().height));
            int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
            int inputClass = inputType & InputType.TYPE_MASK_CLASS;
            int variation = inputType & InputType.TYPE_MASK_VARIATION;
            if (inputClass == InputType.TYPE_CLASS_TEXT && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
                panel = new EmailView(bar.getContext());
            } else if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE) {
                panel = new NumberView(bar.getContext());
            }
            if (panel != null) {
                bar.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            entryView.setVisibility(panel != null ? View.GONE : View.VISIBLE);
            startBackground();
        }

        @Override
        public void onFinishInputView() {
            // The search panel closes with its field, so the keys type into the next one.
            if (searchView != null) {
                searchView.setVisibility(View.INVISIBLE);
            }
            background.pauseVideo();
            background.pauseParallax();
            background.markPaused();
        }

        @Override
        public void onKeyboardText(String text) {
        }

        @Override
        public void onShowOptions() {
        }

        @Override
        public void onKeyboardSizeChanged(int width, int height) {
        }
    };
    private final InputActionPresenter actionPresenter = new InputActionPresenter();
    private final InputOptionsPresenter optionsPresenter = new InputOptionsPresenter();
    private final OneHandPresenter oneHandPresenter = new OneHandPresenter();
    private final KeyboardBackgroundView background = new KeyboardBackgroundView();

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        root = new LinearLayout(context);
        // The keys stand on the theme's keyboard picture.
        ThemeHelper.prepareView(root);
        keyboardView = new KeyboardView(context);
        keyboardView.setKeyboardActionListener(actionPresenter);
        oneHandBar = LayoutInflater.from(context).inflate(R.layout.board_one_hand_bar, root, false);
        actionPresenter.attach(keyboardView, null);
        actionPresenter.setSuggestionView(keyboardView.getKeyEffect());
        optionsPresenter.attach(keyboardView, null);
        oneHandPresenter.attach(oneHandBar, null);
        layoutKeys();
        board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        entryView = new FunEntryView(context);
        strip = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            AppCompatTextView word = new AppCompatTextView(context);
            word.setId(View.generateViewId());
            word.setGravity(android.view.Gravity.CENTER);
            strip.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            stripIds.add(word.getId());
        }
        strip.setVisibility(View.GONE);
        stripPresenter.attach(strip, stripIds);
        InputController.getInstance().addListener(stripListener);
        bar = new RelativeLayout(context);
        bar.addView(entryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bar.addView(strip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The theme's background layer behind the toolbar, with its line over the keys.
        background.attach(bar, null);
        board.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height)));
        board.addView(root);
        EventBus.getDefault().register(this);
        return board;
    }

    /** The theme's video, camera or parallax background, where it gives one, runs while the keys show. */
    private void startBackground() {
        BaseTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme.getUri("keyboardBackgroundVideo") != null) {
            background.startVideoBackground();
            background.resumeVideo();
        } else if (theme.needsCameraPermission() && CameraThemeHelper.isEnabled()) {
            // Without the permission the keyboard asks for it.
            boolean granted = PermissionUtils.hasPermission(bar.getContext(), Manifest.permission.CAMERA);
            CameraThemeHelper.onCameraPermission(bar.getContext(), granted);
            if (granted) {
                background.startPreview();
            }
        } else if (theme.getParallaxImage() != null) {
            background.startParallax();
            background.resumeParallax();
        }
        background.markStarted();
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public FunEntryView getFunEntryView() {
        return entryView;
    }

    /**
     * The toolbar's search entry was tapped: the search panel takes the toolbar's place and the keyboard grows by its
     * history, which lies between the box and the keys (shrinking to the room the window leaves). Closed, the panel
     * gives the place back to the toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent event) {
        if (event.type != 4) {
            return;
        }
        if (searchView == null) {
            searchView = new SearchView(bar.getContext()) {
                @Override
                protected void onVisibilityChanged(View changedView, int visibility) {
                    super.onVisibilityChanged(changedView, visibility);
                    if (changedView == this && visibility == INVISIBLE) {
                        setVisibility(GONE);
                        bar.setVisibility(VISIBLE);
                    }
                }
            };
            board.addView(searchView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
        bar.setVisibility(View.GONE);
    }

    public void switchToOneHand() {
        layoutKeys();
    }

    public void switchToNormal() {
        layoutKeys();
    }

    public void onOneHandSideChanged() {
        layoutKeys();
    }

    /** The keys at the width and height the settings give, the bar beside them in one-hand mode. */
    private void layoutKeys() {
        Context context = keyboardView.getContext();
        int width = KeyboardSettings.getKeyboardWidth(context.getResources(), context);
        int height = KeyboardSettings.getKeyboardHeight(context);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.kbd_qwerty, width, height));
        root.removeAllViews();
        boolean oneHand = KeyboardSettings.isOneHandEnabled();
        boolean keysRight = KeyboardSettings.getOneHandOption() == 2;
        if (oneHand && keysRight) {
            root.addView(oneHandBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        root.addView(keyboardView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (oneHand && !keysRight) {
            root.addView(oneHandBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        entryView.release();
        InputController.getInstance().removeListener(stripListener);
        stripPresenter.detach();
        actionPresenter.detach();
        optionsPresenter.detach();
        oneHandPresenter.detach();
        background.detach();
    }
}
