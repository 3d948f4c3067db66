package popview;

import android.content.Context;
import android.view.View;

import app.popup.LayoutMenuPopup;
import popup2.BasePopView;

/**
 * The layout board's content: the menu of keyboard layouts.
 */
public class DefaultPopView extends BasePopView {

    @Override
    protected View createView(Context context) {
        return LayoutMenuPopup.create(context).getView();
    }
}
