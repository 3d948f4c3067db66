/*
 * Toolbar entry whose click asks the running LatinIME's input method manager to hide the soft
 * keyboard. The call is skipped when no LatinIME instance exists.
 */
package app.toolbar.entry;

import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

public class HideKeyboardEntryPresenter extends EntryPresenter {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LatinIME.getInstance()!=null) {
                LatinIME.getInstance().getInputMethodManager().hideSoftInput(0, null);
            }
        }
    };

    @Override
    public void bind(EntryModel entryModel) {
        holder.setOnClickListener(clickListener);
    }
}
