package com.bralerix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One sticker: its key, name, search tags and its static and animated (webp) images.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Sticker2 {
    @JsonField
    public String key;
    @JsonField
    public String name;
    @JsonField
    public List<String> tags;
    @JsonField
    public Image image;
    @JsonField
    public Image im_webp;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Image {
        @JsonField
        public String url;
        @JsonField
        public String preview;

        /**
         * The preview url, or the image url when there is no preview.
         */
        public String getValidPreview() {
            return preview == null || preview.isEmpty() ? url : preview;
        }
    }

    /**
     * A sticker pack. locked packs must be unlocked before they are added.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class StickerGroup implements Parcelable {
        @JsonField
        public String key;
        @JsonField
        public String name;
        @JsonField
        public String icon;
        @JsonField
        public String description;
        @JsonField
        public boolean locked;
        @JsonField
        public List<Sticker2> stickers;

        public boolean needLock() {
            return locked;
        }

        /** Parcelled as its JSON. */
        public static final Creator<StickerGroup> CREATOR = new Creator<StickerGroup>() {
            @Override
            public StickerGroup createFromParcel(Parcel in) {
                try {
                    return LoganSquare.parse(in.readString(), StickerGroup.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public StickerGroup[] newArray(int size) {
                return new StickerGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            try {
                dest.writeString(LoganSquare.serialize(this));
            } catch (Exception e) {
                dest.writeString(null);
            }
        }
    }

    /**
     * One page of sticker packs; pageNum is the page the server answered.
     */
    public static class Stickers {
        public List<StickerGroup> stickers;
        public int pageNum;

        /**
         * The pack at index, or null when there is none.
         */
        public StickerGroup getTargetStickerGroup(int index) {
            if (stickers == null || index < 0 || index >= stickers.size()) {
                return null;
            }
            return stickers.get(index);
        }
    }

    /**
     * An uploaded picture; its key names it in the config request.
     */
    public static class UploadStickers {
        public String key;
    }

    public static class UploadStickersConfig {
    }
}
