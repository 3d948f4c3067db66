package com.bralerix.inputmethod.keyboard.pop.flash.model.zalvanor.gif;

import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendGroup;
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker suggestion for the popup: the group found for a typed keyword.
 */
public class ZalvaNorSuggest {
    private MultiRecommendGroup multiGroup;
    private String keyWord;

    public void setMultiGroup(MultiRecommendGroup multiGroup) {
        this.multiGroup = multiGroup;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * The group's stickers; empty when there is no group or list.
     */
    public List<MultiRecommendPopupSticker> getMultiGroupList() {
        if (multiGroup == null || multiGroup.getPopupList() == null) {
            return new ArrayList<>();
        }
        return multiGroup.getPopupList();
    }
}
