package com.bralerix.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An emoticon group: its title and emoticons (arr). type 1 means added to the keyboard;
 * isResData marks the built-in groups. The server's answer carries the groups in list.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EmoticonEntity implements Serializable {
    @JsonField
    public String title;
    @JsonField
    public int type;
    @JsonField
    public int resId;
    @JsonField
    public boolean isResData;
    @JsonField
    public ArrayList<String> arr;
    @JsonField
    public ArrayList<EmoticonEntity> list;

    public EmoticonEntity() {
    }

    /**
     * A built-in group with its icon resource.
     */
    public EmoticonEntity(String title, int type, int resId) {
        this.title = title;
        this.type = type;
        this.resId = resId;
        this.isResData = true;
    }
}
