/*
 * A menu panel holder whose model binding and show and dismiss callbacks do nothing; only a
 * dismiss click has an effect, closing the board menu panel through EventLogger.
 */
package app.keyboard.view2;

import app.lottie.EventLogger;

import panel.PanelType;

import base.BaseFunHolder;

import menupopup.MenuPresenterImpl;

public class KeyboardMenuView extends BaseFunHolder implements MenuPresenterImpl.MenuPresenterCallback {
    @Override
    protected void bindModel(Object params) {

    }

    @Override
    protected void unbind() {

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
