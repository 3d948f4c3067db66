package presenter;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralerix.inputmethod.keyboard.search.SearchWord;
import com.bralerix.inputmethod.keyboard.ui.view.function.model.FunctionSearchModel;

import contract.SearchContract;

/**
 * The keyboard's search panel: the keys type into its box, and a search (enter or a tapped history
 * word) is kept in the history and run as a web search. The right-to-left layout has no enter icon
 * and does not shrink, so only its clear icon follows the text.
 */
public class SearchPresenter {

    private final Context context;
    private final SearchContract view;
    private final FunctionSearchModel model;
    private boolean rtl;
    private boolean empty = true;

    public SearchPresenter(Context context, SearchContract view, FunctionSearchModel model) {
        this.context = context;
        this.view = view;
        this.model = model;
    }

    /** Builds the panel in the keyboard language's direction. */
    public void start() {
        rtl = view.isRtl();
        empty = true;
        if (rtl) {
            view.inflateRtlView();
        } else {
            view.inflateSearchView();
        }
        view.setSearchHint(view.getHintString());
        view.showHistory(model.getWords());
    }

    public void stop() {
        view.resetInput();
    }

    public void onShow() {
        // The language changed its direction since the panel was built.
        if (view.isRtl() != rtl) {
            view.reset();
        }
        if (!rtl) {
            view.updateMargins();
            view.refreshLayout();
        }
        view.focusInput();
    }

    public void onHide() {
        view.resetInput();
        view.hideContainer();
        empty = true;
    }

    public void onTextChanged() {
        boolean nowEmpty = TextUtils.isEmpty(view.getSearchContent());
        if (nowEmpty == empty) {
            return;
        }
        empty = nowEmpty;
        if (rtl) {
            if (empty) {
                view.hideClearIcon();
            } else {
                view.showClearIcon();
            }
            return;
        }
        view.updateMargins();
        if (empty) {
            view.animateExpand();
        } else {
            view.animateShrink();
        }
    }

    public void onBackClick() {
        ((View) view).setVisibility(View.INVISIBLE);
    }

    public void onClearClick() {
        view.setSearchContent("");
    }

    public void onEnterClick() {
        search(view.getSearchContent());
    }

    public void onItemClick(SearchWord word) {
        view.setSearchContent(word.getWord());
        search(word.getWord());
    }

    /** The word goes into the box to be edited. */
    public void onCopy(SearchWord word) {
        view.setSearchContent(word.getWord());
        view.setSelection(word.getWord().length());
    }

    public void onRemove(SearchWord word) {
        model.removeWord(word);
        view.showHistory(model.getWords());
    }

    private void search(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        model.addWord(text);
        view.showHistory(model.getWords());
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        onBackClick();
    }
}
