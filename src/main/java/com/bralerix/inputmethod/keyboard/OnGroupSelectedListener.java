/*
 * Listener told which sticker group the user picked.
 */
package com.bralerix.inputmethod.keyboard;

import com.bralerix.model.Sticker2;

public interface OnGroupSelectedListener {
    void onGroupSelected(Sticker2.StickerGroup group);
}
