package store;

import android.content.Context;

import config.store.DeviceInfoProvider;

/**
 * Sticker packs installed as apps, whose groups come from the backend.
 */
public class StickerUtils {

    /** The pack's group can be fetched while the network is there. */
    public static boolean isDownloadable(Context context, String key) {
        return DeviceInfoProvider.isNetworkAvailable(context);
    }
}
