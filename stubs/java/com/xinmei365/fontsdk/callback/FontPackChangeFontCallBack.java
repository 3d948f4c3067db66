// Font SDK replacement: told when an installed font pack changes.
package com.xinmei365.fontsdk.callback;

public interface FontPackChangeFontCallBack {
    void onFontPackChanged();
}
