package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The server's envelope: errorCode 0 means the request succeeded and data holds the result.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ResultData<T> {
    @JsonField
    public int errorCode;
    @JsonField
    public String errorMsg;
    @JsonField
    public T data;
}
