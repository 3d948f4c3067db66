/*
 * Handles input-option callbacks for the keyboard. It shows a two-item options dialog that opens
 * the language chooser or the settings screen, switches keyboard layouts and forwards size
 * changes. Layout switches post IconEvents 1 and 7, and this class's own bus handler dismisses its
 * dialog on type 7. bindModel registers it with InputController and EventBus, and unbind undoes
 * both and drops the cached dialog.
 */
package app.ime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.ui.SettingsActivity;

import app.lottie.EventLogger;

import inputhelper.InputController;
import inputhelper.InputOptionsListener;

import composition.Composition;

import event.IconEvent;

import language.KeyboardLayout;
import language.KeyboardLayoutRegistry;

import popup.PopupManager;

import base.BaseFunHolder;

import resource.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputOptionsPresenter extends BaseFunHolder implements InputOptionsListener {
    private KeyboardView keyboardView;
    private AlertDialog optionsDialog;

    /**
     * Item indexes follow the array built in showOptionsDialog: 0 opens the language chooser and 1
     * the settings activity.
     */
    private DialogInterface.OnClickListener optionsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent();
            if (which != 0) {
                if (which == 1) {
                    intent.setClass(container.getContext(), SettingsActivity.class);
                }
            } else {
                intent.setClass(container.getContext(), LanguageChooserActivity.class);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            container.getContext().startActivity(intent);
        }
    };

    /**
     * Needs the keyboard view attached to a window, because the dialog borrows its token. The
     * dialog is built once per binding and reused, so later calls keep the first labels.
     */
    private void showOptionsDialog() {
        if (keyboardView == null
                || keyboardView.getWindowToken() == null) {
            return;
        }
        if (optionsDialog != null) {
            optionsDialog.show();
            return;
        }
        String string = container.getContext().getString(R.string.english_ime_input_options);
        CharSequence[] charSequenceArr = new CharSequence[2];
        charSequenceArr[0] = container.getContext().getString(R.string.language_selection_title);
        charSequenceArr[1] = container.getContext().getString(ResourceUtils.getActivityLabelRes(container.getContext(), com.bralerix.ui.SettingsActivity.class));
        optionsDialog = new AlertDialog.Builder(LatinIME.getInstance())
                .setItems(charSequenceArr, optionsClickListener)
                .setTitle(string)
                .create();
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The keyboard view's window token and the attached-dialog type let the dialog show on top
        // of the input method window. FLAG_ALT_FOCUSABLE_IM keeps the dialog from becoming a
        // target for the input method.
        attributes.token = keyboardView.getWindowToken();
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        optionsDialog.show();
    }

    @Override
    public boolean onLanguageSwitch(int direction) {
        // Positive directions step to the next layout; zero and negative step to the previous one.
        if (direction > 0) {
            EventLogger.switchLayout(KeyboardLayoutRegistry.getInstance().getNextLayout());
        } else {
            EventLogger.switchLayout(KeyboardLayoutRegistry.getInstance().getPreviousLayout());
        }
        // Type 7 also reaches onMessageEvent here and closes an open options dialog.
        EventBus.getDefault().post(new IconEvent(1));
        EventBus.getDefault().post(new IconEvent(7));
        PopupManager.getInstance().dismiss();
        return true;
    }

    @Override
    public boolean onLanguageSelected(String locale) {
        KeyboardLayout layout = KeyboardLayoutRegistry.getInstance().findLayout(locale);
        // Only enabled layouts are applied; any other locale leaves the layout unchanged but still
        // reports true, as every path here does.
        if (!KeyboardLayoutRegistry.getInstance().getEnabledLayouts().contains(layout)) {
            return true;
        }
        EventLogger.switchLayout(layout);
        EventBus.getDefault().post(new IconEvent(1));
        EventBus.getDefault().post(new IconEvent(7));
        PopupManager.getInstance().dismiss();
        return true;
    }

    /**
     * The composition, input-start and keyboard-text callbacks are accepted without doing
     * anything.
     */
    @Override
    public void onCompositionChanged(Composition composition, boolean typedWordValid) {

    }

    @Override
    public void onComposingChanged(Composition composition) {

    }

    @Override
    public void onStartInput(EditorInfo editorInfo, String packageName) {

    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, String packageName) {

    }

    @Override
    public void onFinishInputView() {

    }

    @Override
    public void onKeyboardText(String text) {

    }

    @Override
    public void onShowOptions() {
        showOptionsDialog();
    }

    @Override
    public void onKeyboardSizeChanged(int width, int height) {
        EventLogger.onKeyboardSizeChanged(width, height);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent event) {
        if (event.type == 7 && optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
    }

    @Override
    protected void bindModel(Object view) {
        keyboardView = (KeyboardView) boundView;
        // Registers with both the controller and the bus; unbind must follow to remove both.
        InputController.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unbind() {
        InputController.getInstance().removeListener(this);
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        // Dropping the cached dialog makes the next binding build a fresh one with the new window
        // token.
        optionsDialog = null;
        EventBus.getDefault().unregister(this);
    }
}
