package com.bralerix.zallerio.model;

import com.bralerix.menu.model.Item;

/**
 * A font row of the keyboard's cool font menu.
 */
public class ZalleRioItem implements Item {
    private final ZalleRioResouce zalleRioResouce;

    public ZalleRioItem(ZalleRioResouce zalleRioResouce) {
        this.zalleRioResouce = zalleRioResouce;
    }

    public ZalleRioResouce getZalleRioResouce() {
        return zalleRioResouce;
    }
}
