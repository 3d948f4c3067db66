package module;

import base.BaseModule;

/**
 * A board panel (menu, layout, ...) that sits over the keys.
 */
public abstract class BaseBoardModule extends BaseModule {

    public abstract boolean isActive();

    public int getPosition() {
        return 0;
    }
}
