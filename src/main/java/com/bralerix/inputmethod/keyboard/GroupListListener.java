/*
 * Callback that receives a list of fetched sticker groups.
 */
package com.bralerix.inputmethod.keyboard;

import com.bralerix.model.Sticker2;

import java.util.List;

public interface GroupListListener {
    void onGroupsFetched(List<Sticker2.StickerGroup> groupList);
}
