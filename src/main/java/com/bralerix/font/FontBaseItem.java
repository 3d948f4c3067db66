package com.bralerix.font;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base holding one flag, empty. Subclasses add their own fields to the parcel after it.
 */
public class FontBaseItem implements Parcelable {
    /**
     * The public constructor always overwrites this default of true.
     */
    protected boolean empty = true;

    public FontBaseItem(boolean empty) {
        this.empty = empty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, 1 for true and 0 for false. The Parcel constructor reads it from
        // the same position, so subclasses must call super first both when writing and when
        // reading.
        dest.writeByte(empty ? (byte) 1 : 0);
    }

    protected FontBaseItem(Parcel in) {
        this.empty = in.readByte() != 0;
    }

    public static final Creator<FontBaseItem> CREATOR = new Creator<FontBaseItem>() {
        @Override
        public FontBaseItem createFromParcel(Parcel source) {
            // Builds a plain base item, not a subclass; subclasses need their own CREATOR.
            return new FontBaseItem(source);
        }

        @Override
        public FontBaseItem[] newArray(int size) {
            return new FontBaseItem[size];
        }
    };
}
