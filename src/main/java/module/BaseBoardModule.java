package module;

import app.lottie.EventLogger;
import base.BaseModule;
import panel.PanelType;

/**
 * A board panel (menu, layout, ...) that sits over the keys.
 */
public abstract class BaseBoardModule extends BaseModule {

    public abstract boolean isActive();

    public int getPosition() {
        return 0;
    }

    /** Back closes the board. */
    @Override
    public boolean onBackPressed() {
        for (PanelType type : PanelType.values()) {
            if (type.getClassName().equals(getClass().getName())) {
                EventLogger.closePanel(type);
            }
        }
        return true;
    }
}
