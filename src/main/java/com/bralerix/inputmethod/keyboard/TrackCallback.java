package com.bralerix.inputmethod.keyboard;

import android.view.View;

import com.bralerix.model.Sticker2;

/**
 * Told when a keyboard view's content is used: the view, its sticker group, its layout name and
 * the action.
 */
public interface TrackCallback {
    void track(View view, Sticker2.StickerGroup group, String layout, String action);
}
