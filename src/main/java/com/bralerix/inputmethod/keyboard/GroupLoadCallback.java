/*
 * Callback reporting either loaded sticker groups or a failure to load them.
 */
package com.bralerix.inputmethod.keyboard;

import com.bralerix.model.Sticker2;

import java.util.List;

public interface GroupLoadCallback {
    void onGroupsLoaded(List<Sticker2.StickerGroup> groups);
    void onFailure();
}
