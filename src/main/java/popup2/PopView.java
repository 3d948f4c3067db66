/*
 * Contract for popups that are shown in and dismissed from a parent ViewGroup, with a check for
 * whether one is currently showing.
 */
package popup2;

import android.content.Context;
import android.view.ViewGroup;

public interface PopView {

    boolean isShowing();

    void show(Context context, ViewGroup parent, int anchorId, String tag);

    void dismiss(ViewGroup parent);

}
