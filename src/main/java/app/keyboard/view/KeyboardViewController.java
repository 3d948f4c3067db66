/*
 * Drives the keyboard view through its lifecycle and routes panels into five stacked layers.
 * onCreateView inflates the root view with a theme-wrapped context, builds one PanelManager per
 * layer container and pushes the input board onto layer 0. PanelType.getLayer picks the manager
 * used by getContainer, launchInContainer and updateContainer. All five managers and the toast
 * helper are created together, so most methods test only mainContainer for null and do nothing
 * before onCreateView. onShow and resetContainers collapse the layers back to the input board,
 * while configuration changes and onDestroy release them.
 */
package app.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;

import keyboard.theme.BaseTheme;
import keyboard.theme.ThemeManager;

import app.manager.InputStateManager;
import app.manager.StickerManager;

import event.IconEvent;

import feature.FeatureFlags;

import base.BaseModule;

import panel.MessageToast;
import panel.PanelManager;
import panel.PanelType;

import popup.PopupManager;

import org.greenrobot.eventbus.EventBus;

public class KeyboardViewController implements KeyboardViewListener {
    /**
     * Theme-wrapped context from onCreateView; null until then.
     */
    private Context context;
    private InputRootView rootView;

    private PanelManager mainContainer;//主键盘曾，零级
    private PanelManager secondaryContainer;//次级主键盘层，一级
    private PanelManager extraContainer;//结果次级主键盘层，二级
    private PanelManager popContainer; //弹窗容器，三级
    private PanelManager floatContainer;//浮窗容器，四级

    /**
     * Cancelled whenever the layers are reset or released.
     */
    private MessageToast helper;

    /**
     * Checking mainContainer alone suffices because onCreateView assigns all five managers and
     * helper together.
     */
    private void releaseContainers() {
        if (mainContainer != null) {
            mainContainer.release();
            secondaryContainer.release();
            popContainer.release();
            extraContainer.release();
            floatContainer.release();
            helper.cancel();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {
        if (rootView != null) {
            rootView.onKeyboardShow();
        }
        if (mainContainer != null) {
            // Layer 0 drops back to its base panel, which is the input board pushed in
            // onCreateView. Layer 1 is emptied, and layers 2 to 4 are released.
            mainContainer.popToBase();
            secondaryContainer.popAll();
            extraContainer.release();
            popContainer.release();
            floatContainer.release();
            helper.cancel();
        }
    }

    @Override
    public void onFinish() {
        // Resumes the top panel of layers 3, 0, 1 and 4 in that order, each null-checked on its
        // own; layer 2 is not resumed.
        if (popContainer != null)
            popContainer.resumeTop();
        if (mainContainer != null)
            mainContainer.resumeTop();
        if (secondaryContainer != null)
            secondaryContainer.resumeTop();
        if (floatContainer != null)
            floatContainer.resumeTop();
    }

    @Override
    public void onStartInput(EditorInfo attr, boolean restarting) {

    }

    @Override
    public void onStartInputView(EditorInfo attr, boolean restarting) {
        if (rootView != null) {
            rootView.onStartInputView();
            // Both IconEvents carry the editor info and are posted only once the root view exists.
            EventBus.getDefault().post(new IconEvent(7, attr));
            EventBus.getDefault().post(new IconEvent(13, attr));
        }

        // Runs even before the view is created.
        FeatureFlags.getInstance().onStartInputView(attr, restarting);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreateView(Context context) {
        BaseTheme theme = ThemeManager.getInstance().getCurrentOrLoad(context);
        // Wrapping with the theme's resource id makes the views inflated below resolve the current
        // theme's attributes.
        this.context = new ContextThemeWrapper(context, theme.getSharedConfig().getThemeResId());
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the root view is not attached here.
        rootView = (InputRootView) inflater.inflate(R.layout.kika_root_view, null);

        // Each manager wraps one container of the root view, in layer order 0 to 4, matching
        // PanelType.getLayer.
        mainContainer = new PanelManager(rootView.getKeyboardContainer());
        secondaryContainer = new PanelManager(rootView.getSecondaryContainer());
        extraContainer = new PanelManager(rootView.getExtraContainer());
        popContainer = new PanelManager(rootView.getPopContainer());
        floatContainer = new PanelManager(rootView.getFloatContainer());

        helper = new MessageToast();
        //第一层默认为键盘面板
        mainContainer.pushPanel(PanelType.BOARD_INPUT, null);
    }

    @Override
    public void onViewCreated(View rootView) {

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {

    }

    @Override
    public void onFinishInputView() {

    }

    @Override
    public void onCleanup() {
        InputStateManager.getInstance().reset();
        StickerManager.getInstance().notifyBoardUnread();
    }

    /**
     * Same releases as releaseContainers, exposed publicly, with layers 2 and 3 released in the
     * opposite order.
     */
    public void clearContainers() {
        if (mainContainer != null) {
            mainContainer.release();
            secondaryContainer.release();
            extraContainer.release();
            popContainer.release();

            floatContainer.release();
        helper.cancel();
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * Same collapse as onShow, without notifying the root view.
     */
    public void resetContainers() {
        if (mainContainer != null) {
            mainContainer.popToBase();
            secondaryContainer.popAll();
            extraContainer.release();
            popContainer.release();
            floatContainer.release();
            helper.cancel();
        }
    }


    @Override
    public void onDestroy() {
        releaseContainers();
    }



    @Override
    public void setShowing(boolean showing) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // All layers are released on a configuration change, and the input board is pushed back. The
        // fields stay set, so launchInContainer keeps working on the same managers.
        releaseContainers();
        if (mainContainer != null) {
            mainContainer.pushPanel(PanelType.BOARD_INPUT, null);
        }
        // PopupManager is told of the change even if no view was ever created.
        PopupManager.getInstance().onConfigurationChanged(newConfig);
    }

    //分层管理
    public <T extends BaseModule> T getContainer(@NonNull PanelType type) {
        // Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment.
        // Layer 3 looks in popContainer, and any layer outside 0 to 4 falls back to mainContainer.
        if (mainContainer == null) {
            return null;
        }
        switch (type.getLayer()) {
            case 0:
                return (T) mainContainer.findPanel(type);
            case 1:
                return (T) secondaryContainer.findPanel(type);
            case 2:
                return (T) extraContainer.findPanel(type);
            case 3:
                return (T) popContainer.findPanel(type);
            case 4:
                return (T) floatContainer.findPanel(type);
            default:
                return (T) mainContainer.findPanel(type);
        }
    }

    public PanelManager getContainerByType(int type) {
        // Returns null for every index before onCreateView; indices outside 0 to 4 map to
        // mainContainer.
        switch (type) {
            case 0:
                return mainContainer;
            case 1:
                return secondaryContainer;
            case 2:
                return extraContainer;
            case 3:
                return popContainer;
            case 4:
                return floatContainer;
            default:
                return mainContainer;
        }
    }

    public void showToast(String message, int duration) {
        // Only duration 1 gives LENGTH_LONG; any other value is short. Uses the context from
        // AppContextHolder, not the themed one.
        Toast.makeText(AppContextHolder.getInstance().getContext(), message,
                duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public boolean isAnyContainerVisible() {
        // Asks layers 3, 1, 0 and 4 in turn and stops at the first whose onBackPressed returns
        // true; layer 2 is never asked.
        if (popContainer != null && popContainer.onBackPressed()) {
            return true;
        }
        if (secondaryContainer != null && secondaryContainer.onBackPressed()) {
            return true;
        }
        if (mainContainer != null && mainContainer.onBackPressed()) {
            return true;
        }
        if (floatContainer != null && floatContainer.onBackPressed()) {
            return true;
        }
        return false;
    }

    public void updateContainer(@NonNull PanelType type) {
        if (mainContainer == null) {
            return;
        }
        // A layer outside 0 to 4 closes nothing, unlike getContainer, which falls back to layer 0.
        switch (type.getLayer()) {
            case 0:
                mainContainer.closePanel(type);
                break;
            case 1:
                secondaryContainer.closePanel(type);
                break;
            case 2:
                extraContainer.closePanel(type);
                break;
            case 3:
                popContainer.closePanel(type);
                break;
            case 4:
                floatContainer.closePanel(type);
                break;
        }
    }

    public void launchInContainer(@NonNull PanelType type, @Nullable Intent data) {
        if (mainContainer == null) {
            return;
        }

        if (null != rootView) {
            // beforeLaunchPanel runs before the switch, so it is called even when the layer is
            // outside 0 to 4 and nothing is pushed.
            rootView.beforeLaunchPanel();
        }


        switch (type.getLayer()) {
            case 0:
                mainContainer.pushPanel(type, data);
                break;
            case 1:
                secondaryContainer.pushPanel(type, data);
                break;
            case 2:
                extraContainer.pushPanel(type, data);
                break;
            case 3:
                popContainer.pushPanel(type, data);
                break;
            case 4:
                floatContainer.pushPanel(type, data);
                break;
        }
    }

    public InputRootView getRootView() {
        return rootView;
    }

    /**
     * Returns the theme-wrapped context, not the one passed to onCreateView.
     */
    public Context getContext() {
        return context;
    }
}
