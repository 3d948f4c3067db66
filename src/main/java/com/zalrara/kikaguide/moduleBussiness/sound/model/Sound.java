/*
 * Holds one key-sound entry and carries it through a Parcel, a JSONObject and clone(). The Parcel
 * and JSON forms carry the same six fields in the same order. sound_list and the transient
 * download state are left out of both. Identity for equals and hashCode is type, name and pkgName
 * only.
 */
package com.zalrara.kikaguide.moduleBussiness.sound.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONObject;

import java.util.List;

/**
 * A key sound: built in, from another package or downloaded (type 5). A server page carries its
 * sounds in sound_list.
 */
@Keep
public class Sound implements Parcelable, Cloneable {
    public int type;
    public String name;
    public String pkgName;
    public String icon;
    public String preview;
    public String download_url;
    /**
     * Neither writeToParcel nor toJson writes this list, so a Sound that goes through a Parcel or
     * through toJson and fromJson comes back with it null.
     */
    public List<Sound> sound_list;

    /**
     * In-memory download state only; it is not in the Parcel or the JSON, and transient also keeps
     * it out of Java serialization.
     */
    public transient boolean isDownloading;
    public transient int progress;

    public Sound() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    protected Sound(Parcel in) {
        type = in.readInt();
        name = in.readString();
        pkgName = in.readString();
        icon = in.readString();
        preview = in.readString();
        download_url = in.readString();
    }

    @Override
    public Sound clone() {
        try {
            // A shallow copy: the clone shares sound_list with the original.
            return (Sound) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("name", name);
            json.put("pkgName", pkgName);
            json.put("icon", icon);
            json.put("preview", preview);
            json.put("download_url", download_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static Sound fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Sound sound = new Sound();
        // A missing type reads as 0, and missing strings come back null rather than "".
        sound.type = json.optInt("type");
        sound.name = json.optString("name", null);
        sound.pkgName = json.optString("pkgName", null);
        sound.icon = json.optString("icon", null);
        sound.preview = json.optString("preview", null);
        sound.download_url = json.optString("download_url", null);
        return sound;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sound)) return false;
        Sound that = (Sound) o;
        // icon, preview and download_url play no part, so two entries that differ only in those
        // are equal.
        return type == that.type && TextUtils.equals(name, that.name) && TextUtils.equals(pkgName, that.pkgName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; for type 5 with null name and pkgName it gives
        // (31*5)*31 = 4805.
        return (31 * type + (name == null ? 0 : name.hashCode())) * 31 + (pkgName == null ? 0 : pkgName.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(icon);
        dest.writeString(preview);
        dest.writeString(download_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel in) {
            return new Sound(in);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };
}
