package app.keyboard.view2;

import app.lottie.EventLogger;

import panel.PanelType;

import holder.BaseFunHolder;

import menupopup.MenuPresenterImpl;

/**
 * Only a dismiss click does anything: it closes the BOARD_MENU panel. The other callbacks are
 * no-ops.
 */
public class KeyboardMenuView extends BaseFunHolder implements MenuPresenterImpl.MenuPresenterCallback {
    @Override
    protected void onLoad(Object params) {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onDismissClicked() {
        EventLogger.closePanel(PanelType.BOARD_MENU);
    }
}
