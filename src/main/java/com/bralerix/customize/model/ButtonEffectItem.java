package com.bralerix.customize.model;

/**
 * A key-press effect pack, downloaded as <id>.zip and unzipped into a folder named by its id.
 */
public class ButtonEffectItem {
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
