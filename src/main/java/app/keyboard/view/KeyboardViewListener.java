/*
 * Lifecycle callbacks for the keyboard view, with editor info for input starts and selection
 * ranges for updates. KeyboardViewController implements it: onCreateView builds the view and panel
 * layers, onShow resets them, onConfigurationChanged releases them and pushes the input board
 * back, and onDestroy releases them.
 */
package app.keyboard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * 通知键盘界面的生命周期回调
 */
public interface KeyboardViewListener {

    void onCreateView(Context context);

    void onViewCreated(View rootView);

    void onStartInput(EditorInfo editorInfo, boolean restarting);

    /**
     * 键盘界面开启
     */
    void onStartInputView(EditorInfo editorInfo, boolean restarting);

    /**
     * 键盘界面退出
     */
    void onFinishInputView();

    /**
     * 键盘界面回收
     */
    void onFinish();

    void onUpdateSelection(int selStart, int selEnd, int candStart, int candEnd,
                           int preStart, int preEnd);

    void onCleanup();

    void onHide();

    void onShow();

    void onReset();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void setShowing(boolean showing);
}
