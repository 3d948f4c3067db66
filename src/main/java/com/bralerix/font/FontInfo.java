/*
 * Describes one selectable font: its name, source path, owning package, whether it comes from
 * assets, a type code and an optional FontCenter SDK font. loadTypeface turns that description
 * into a Typeface and caches it. Equality uses only the fields that identify the source. The same
 * fields go through JSON, while Parcel also carries using, type and the SDK font. The download
 * state is worked out on demand from FontCenter.
 */
package com.bralerix.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xinmei365.fontsdk.FontCenter;

import org.json.JSONObject;

import java.util.Arrays;

public class FontInfo extends FontBaseItem {
    /**
     * Decides whether path is an asset path or a file path when the font is loaded.
     */
    public boolean fromAssets;
    /**
     * Starts as downloaded and stays that way until refreshDownloadState recomputes it.
     */
    private int downloadState = DOWN_STATE_DOWNLOADED;
    public String fontName;
    public String appName;
    public String path;
    public String packageName;
    public boolean using;
    public int type;
    public com.xinmei365.fontsdk.bean.Font font;
    /**
     * Filled by the first loadTypeface call and never reset. It is not parcelled or copied by
     * clone.
     */
    private Typeface typeface;
    private String extra;

    private static final int DOWN_STATE_NOT_DOWNLOAD = 0;
    private static final int DOWN_STATE_DOWNLOADING = 1;
    private static final int DOWN_STATE_DOWNLOADED = 2;
    private String placeholder = "";

    //系统默认的字体
    private boolean fromSystem = false;

    public FontInfo(String fontName, String path, String appName, String packageName, boolean fromAssets, int type) {
        // Always builds a non-empty item.
        super(false);
        this.fontName = fontName;
        this.appName = appName;
        this.path = path;
        this.packageName = packageName;
        this.fromAssets = fromAssets;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is already false for null, so the explicit null test changes nothing.
        if (o == null || !(o instanceof FontInfo)) return false;

        FontInfo that = (FontInfo) o;
        // TextUtils.equals treats two nulls as equal. using, type, font and the cached typeface
        // are ignored, so two entries that differ only in type are equal.
        return TextUtils.equals(that.fontName, this.fontName)
                && TextUtils.equals(that.appName, this.appName)
                && TextUtils.equals(that.path, this.path)
                && TextUtils.equals(that.packageName, this.packageName)
                && this.fromAssets == that.fromAssets
                && this.empty == that.empty;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal items get equal hashes.
        return Arrays.hashCode(new Object[]{fontName, appName, path, packageName, fromAssets, empty});
    }

    public Typeface loadTypeface(Context context) {
        // A cached result is returned even if path or packageName have changed since the first
        // load.
        if (typeface != null) return typeface;
        String path = this.path;
        String packageName = this.packageName;
        // This local shadows the cache field. It starts as DEFAULT, so a blank path, a null
        // context or any load failure yields DEFAULT, which is cached and never retried.
        Typeface typeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(path) && context != null) {
            try {
                Context ctx = context;
                if (!TextUtils.isEmpty(packageName)) {
                    // When a package is given, assets come from that package. File loading ignores
                    // this context.
                    ctx = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                }
                if (fromAssets) {
                    // Example: path "fonts/A.ttf", fromAssets true, no package loads from the
                    // caller context's own assets.
                    typeface = Typeface.createFromAsset(ctx.getAssets(),
                            path);
                } else {
                    typeface = Typeface.createFromFile(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.typeface = typeface;
        return typeface;
    }

    /**
     * Writes only the identity fields and the empty flag. type, using and font are not stored.
     * Returns null if a put fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject jar = new JSONObject();
            jar.put("mIsEmpty", this.empty);
            jar.put("mFontName", this.fontName);
            jar.put("mAppName", this.appName);
            jar.put("mPath", this.path);
            jar.put("mPackageName", this.packageName);
            jar.put("isFromAssets", this.fromAssets);
            return jar;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FontInfo fromJson(JSONObject json) {
        try {
            boolean ifa = json.optBoolean("isFromAssets", false);
            boolean ime = json.optBoolean("mIsEmpty", false);
            // A key that is missing or holds JSON null becomes Java null, rather than optString's
            // text form.
            String mfn = json.has("mFontName") && !json.isNull("mFontName") ? json.optString("mFontName") : null;
            String man = json.has("mAppName") && !json.isNull("mAppName") ? json.optString("mAppName") : null;
            String mp = json.has("mPath") && !json.isNull("mPath") ? json.optString("mPath") : null;
            String mpn = json.has("mPackageName") && !json.isNull("mPackageName") ? json.optString("mPackageName") : null;
            // type is not in the JSON, so every restored item gets type 1. empty is set afterwards
            // because the constructor forces it to false.
            FontInfo fontInfo = new FontInfo(mfn, mp, man, mpn, ifa, 1);
            fontInfo.empty = ime;
            return fontInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final Creator<FontInfo> CREATOR = new Creator<FontInfo>() {
        @Override
        public FontInfo createFromParcel(Parcel source) {
            return new FontInfo(source);
        }

        @Override
        public FontInfo[] newArray(int size) {
            return new FontInfo[size];
        }
    };

    public void refreshDownloadState() {
        // A system font takes priority over any SDK state. With no SDK font the item counts as
        // downloaded. Otherwise FontCenter decides between downloading, downloaded and not
        // downloaded, in that order.
        if (fromSystem) {
            downloadState = 3; //this font is from system
        } else if (font == null) {
            downloadState = DOWN_STATE_DOWNLOADED;
        } else if (FontCenter.getInstance().isDownloading(font)) {
            downloadState = DOWN_STATE_DOWNLOADING;
        } else {
            if (FontCenter.getInstance().isFontDownloaded(font)) {
                downloadState = DOWN_STATE_DOWNLOADED;
            } else {
                downloadState = DOWN_STATE_NOT_DOWNLOAD;
            }
        }
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setFromSystem(boolean fromSystem) {
        this.fromSystem = fromSystem;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: the base byte, fromAssets, the
        // four strings, using, type, then the serialized SDK font.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.fromAssets ? (byte) 1 : 0);
        dest.writeString(this.fontName);
        dest.writeString(this.appName);
        dest.writeString(this.path);
        dest.writeString(this.packageName);
        dest.writeByte(this.using ? (byte) 1 : 0);
        dest.writeInt(this.type);
        // typeface, downloadState, fromSystem and extra are not written, so a restored item has a
        // null cache, state 2, fromSystem false and no extra.
        dest.writeSerializable(this.font);
    }

    protected FontInfo(Parcel in) {
        super(in);
        this.fromAssets = in.readByte() != 0;
        this.fontName = in.readString();
        this.appName = in.readString();
        this.path = in.readString();
        this.packageName = in.readString();
        this.using = in.readByte() != 0;
        this.type = in.readInt();
        this.font = (com.xinmei365.fontsdk.bean.Font) in.readSerializable();
    }

    private FontInfo(FontInfo fontInfo) {
        // The copy is always non-empty, whatever the source's flag.
        super(false);
        this.fromAssets = fontInfo.fromAssets;
        this.fontName = fontInfo.fontName;
        this.appName = fontInfo.appName;
        this.path = fontInfo.path;
        this.packageName = fontInfo.packageName;
        this.using = fontInfo.using;
        this.type = fontInfo.type;
        if (fontInfo.font != null) {
            // The SDK font is copied through its own clone. The cache, download state, fromSystem
            // and extra are not copied.
            this.font = fontInfo.font.clone();
        } else {
            this.font = null;
        }
    }

    @NonNull
    @Override
    public FontInfo clone() {
        // Goes through the copy constructor instead of Object.clone, so the fields that
        // constructor leaves out start at their defaults.
        return new FontInfo(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FontInfo{" +
                "isFromAssets=" + fromAssets +
                ", fontName='" + fontName + '\'' +
                ", appName='" + appName + '\'' +
                ", path='" + path + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isUsing=" + using +
                ", type=" + type +
                ", font=" + font +
                ", mTypeface=" + typeface +
                '}';
    }
}
