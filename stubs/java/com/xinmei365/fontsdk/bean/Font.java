// Font SDK replacement: one downloadable font as the backend lists it.
package com.xinmei365.fontsdk.bean;

import java.io.Serializable;

public class Font implements Serializable, Cloneable {
    public String fontId;
    public String fontName;
    public String downloadUrl;
    public String enLocalPath;
    public String unlocked;

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public String getEnLocalPath() {
        return enLocalPath;
    }

    public String getUnlocked() {
        return unlocked;
    }

    @Override
    public Font clone() {
        try {
            return (Font) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
