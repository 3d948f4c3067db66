package com.bralerix.zallerio.model;

import java.io.Serializable;

/**
 * One cool font. isRes marks the built-in fonts; added marks fonts the user added to the bar.
 */
public class ZalleRioResouce implements Serializable {
    public String mId;
    public String mPreview;
    public boolean isRes;
    private boolean isVip;
    private boolean added;

    public String getId() {
        return mId;
    }

    public String getPreview() {
        return mPreview;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /** Fonts are the same font when their previews are equal. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ZalleRioResouce && java.util.Objects.equals(mPreview, ((ZalleRioResouce) o).mPreview);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(mPreview);
    }
}
