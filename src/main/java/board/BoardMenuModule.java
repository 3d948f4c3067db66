/*
 * Runs the keyboard menu panel. A MenuPresenter builds the menu view, and a KeyboardMenuView
 * serves both as the presenter's listener and as a stage of an input panel controller, next to a
 * background size handler. The menu is shown on resume and dismissed on pause, and the module
 * counts as active only while the menu is showing. onResume uses the size store from onCreate and
 * the size handler from onCreateView.
 */
package board;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.icon.StateService;
import app.keyboard.PerformanceTimer;
import app.keyboard.view2.KeyboardBackgroundView;
import app.keyboard.view2.KeyboardMenuView;
import app.lottie.EventLogger;
import service.ServiceLocator;
import service.ServiceType;
import state.SizeStore;
import menupopup.MenuPresenter;
import menupopup.MenuPresenterImpl;
import module.BaseBoardModule;
import pipeline.InputPanelController;

/**
 * Board menu module
 */
public class BoardMenuModule extends BaseBoardModule {

    private MenuPresenter menu;
    private SizeStore sizeStore;
    private KeyboardBackgroundView sizeHandler;
    private InputPanelController pipeline;

    @Override
    public void onCreate(Intent intent) {
        PerformanceTimer.getInstance().markPauseStart();

        menu = new MenuPresenterImpl();

        StateService stateService = (StateService) ServiceLocator.getService(ServiceType.SERVICE_STATE);
        sizeStore = stateService.getSizeStore("BoardMenuModule", "KeyboardSize");
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        KeyboardMenuView menuHandler = new KeyboardMenuView();
        // The same KeyboardMenuView receives menu events and is attached to the controller below.
        menu.setListener(menuHandler);

        View menuRoot = menu.createView(EventLogger.getAppContext(), parent);
        sizeHandler = new KeyboardBackgroundView();
        pipeline = new InputPanelController(menuRoot);
        pipeline.attach(menuHandler)
                .attach(sizeHandler)
                .setListener(null);
        return menuRoot;
    }

    @Override
    public void onDestroy() {
        pipeline.release();
        if (sizeStore != null && !TextUtils.isEmpty(sizeStore.getName())) {
            sizeStore.release();
            sizeStore = null;
        }
    }

    @Override
    public void onResume() {
        menu.show();

        // Applies a pending "reset_size_pipeline" request once, then clears it by storing null.
        if (sizeStore.get("reset_size_pipeline") != null) {
            sizeHandler.resetBackgroundHeight();
            sizeStore.put("reset_size_pipeline", null);
        }
        sizeHandler.updateBackground();
    }

    @Override
    public boolean isActive() {
        // Null-checked because the presenter exists only after onCreate.
        return menu != null && menu.isShowing();
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void onPause() {
        menu.dismiss();
    }

}
