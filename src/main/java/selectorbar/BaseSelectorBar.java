package selectorbar;

import base.BaseModule;

/**
 * A bar of choices shown over the keyboard's toolbar (the cool font bar).
 */
public abstract class BaseSelectorBar extends BaseModule {

    /** True while the bar's view is on screen. */
    public abstract boolean isBarShown();
}
