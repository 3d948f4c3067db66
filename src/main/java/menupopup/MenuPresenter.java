/*
 * Contract for building, showing, dismissing and querying a menu view, and for registering the
 * callback that view reports to.
 */
package menupopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MenuPresenter {
    View createView(Context context, ViewGroup itemParent);

    void dismiss();

    boolean isShowing();

    void show();

    void setListener(MenuPresenterImpl.MenuPresenterCallback listener);
}
