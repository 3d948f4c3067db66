package com.bralerix.zallerio.model;

import java.util.List;

/**
 * The cool font list (cool/font/list).
 */
public class ZalleRioEntity {
    public List<ZalleRioResouce> list;
}
