package app.wallpaper.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import listeners.StickerItemListener;

/**
 * The store list of the all-groups and popular pages: StickerStoreAdapter's rows, marked added for
 * the groups the user has.
 */
public class PopularStickerAdapter extends StickerStoreAdapter {

    public PopularStickerAdapter(@NonNull Context context, @NonNull StickerItemListener listener) {
        super(context, listener);
    }
}
