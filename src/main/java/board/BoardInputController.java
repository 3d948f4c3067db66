package board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunEntryView;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.halokeyboard.led.theme.rgb.R;

import app.icon.KeyboardSettings;
import app.ime.InputActionPresenter;
import app.ime.OneHandPresenter;
import base.BaseModule;

/**
 * The main keys under the toolbar: the keyboard view with its key handling, and in one-hand mode the one-hand bar
 * beside it (on the right while the keys sit left, option 1, or on the left, option 2).
 */
public class BoardInputController extends BaseModule {

    private LinearLayout root;
    private FunEntryView entryView;
    private KeyboardView keyboardView;
    private View oneHandBar;
    private final InputActionPresenter actionPresenter = new InputActionPresenter();
    private final OneHandPresenter oneHandPresenter = new OneHandPresenter();

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        root = new LinearLayout(context);
        keyboardView = new KeyboardView(context);
        keyboardView.setKeyboardActionListener(actionPresenter);
        oneHandBar = LayoutInflater.from(context).inflate(R.layout.board_one_hand_bar, root, false);
        actionPresenter.attach(keyboardView, null);
        oneHandPresenter.attach(oneHandBar, null);
        layoutKeys();
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        entryView = new FunEntryView(context);
        board.addView(entryView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height)));
        board.addView(root);
        return board;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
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
        entryView.release();
        actionPresenter.detach();
        oneHandPresenter.detach();
    }
}
