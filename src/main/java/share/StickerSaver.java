package share;

import android.content.Context;

import java.io.File;

import config.store.Logger;

/**
 * Sends a saved sticker file into the current editor through ShareHelper.
 */
public class StickerSaver {

    /**
     * The mime type follows the file's extension: gif, webp, else png. Returns whether the editor
     * took the sticker.
     */
    public static boolean save(Context context, String path, String source, String caption, String url, boolean fromSearch) {
        File file = new File(path);
        String lower = path.toLowerCase();
        String mimeType = "image/png";
        if (lower.endsWith(".gif")) {
            mimeType = "image/gif";
        } else if (lower.endsWith(".webp")) {
            mimeType = "image/webp";
        }
        boolean sent = ShareHelper.shareFile(context, caption == null ? "" : caption, mimeType, file);
        Logger.log("StickerSaver", "send " + source + " " + url + " " + sent);
        return sent;
    }
}
