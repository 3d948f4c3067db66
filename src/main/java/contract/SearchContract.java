/*
 * The presenter builds the panel with a separate right-to-left layout, lays it out and sets its
 * margins, and animates it shrinking and expanding. It also reads or sets the query text, cursor
 * position and hint, and shows the history list and the clear icon.
 */
package contract;

import com.bralerix.inputmethod.keyboard.search.SearchWord;

import java.util.List;

/**
 * The keyboard search panel as its presenter drives it.
 */
public interface SearchContract {

    void inflateSearchView();

    void inflateRtlView();

    boolean isRtl();

    void reset();

    void refreshLayout();

    void updateMargins();

    void hideContainer();

    void animateShrink();

    void animateExpand();

    void focusInput();

    void resetInput();

    String getHintString();

    void setSearchHint(String hint);

    void showHistory(List<SearchWord> words);

    String getSearchContent();

    void setSearchContent(String content);

    void setSelection(int pos);

    void showClearIcon();

    void hideClearIcon();
}
