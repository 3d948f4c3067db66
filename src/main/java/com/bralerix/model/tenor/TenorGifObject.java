package com.bralerix.model.tenor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;
import java.util.HashMap;

/**
 * One Tenor GIF: its id, title, page urls and its media renditions by format.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TenorGifObject {
    @JsonField(name = "id")
    public String tenorId;
    @JsonField(name = "itemurl")
    public String tenorItemUtl;
    @JsonField(name = "media")
    public List<HashMap<String, TenorMediaObject>> tenorMedia;
    @JsonField(name = "title")
    public String tenorTitle;
    @JsonField(name = "url")
    public String tenorUrl;
}
