/*
 * Base class for popups shown inside a parent ViewGroup below a divider view. show runs the show
 * callback, registers with the parent when it is a PopViewGroup, builds the view through
 * createView, adds it to the parent below the divider, and then looks for an anchor group among
 * the parent's ancestors; dismiss reverses these steps. Subclasses supply createView and may react
 * to the anchor group in onGroupAttached and onGroupDetached.
 */
package popup2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.bralerix.menu.view.pop.PopViewGroup;

public abstract class BasePopView implements PopView {

    private ViewGroup anchorGroup = null;

    /**
     * Saved by show so that register and unregister reach the same group; dismiss removes the view
     * from whatever group it is given.
     */
    private ViewGroup parentGroup;
    protected View view;
    protected PopCallback showCallback;
    protected PopCallback dismissCallback;

    /**
     * 展现View.
     */
    @Override
    public void show(Context context, ViewGroup parentGroup, int dividerId, String tag) {
        if (showCallback != null) {
            showCallback.onPopEvent(this);
        }

        this.parentGroup = parentGroup;

        register(tag);

        View view = buildView(context);
        // The tag lets code that holds only the view get back to this popup.
        view.setTag(this);

        // 在父布局中显示View
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // The BELOW rule places the popup under the divider when parentGroup is a RelativeLayout
        // that reads these params.
        params.addRule(RelativeLayout.BELOW, dividerId);
        parentGroup.addView(view, params);

        // 查找锚点布局
        View anchor = findAncestorById(this.parentGroup, dividerId);
        // The search starts at parentGroup's parent, not parentGroup itself. Reset first so an
        // anchor from an earlier show is not kept when none is found this time.
        anchorGroup = null;
        if (anchor instanceof ViewGroup) {
            anchorGroup = (ViewGroup) anchor;
            onGroupAttached(anchorGroup);
        }
    }

    /**
     * 关闭Pop View
     */
    @Override
    @Deprecated
    public void dismiss(ViewGroup parentGroup) {
        // The dismiss callback fires even when nothing is showing.
        if (dismissCallback != null) {
            dismissCallback.onPopEvent(this);
        }

        if (view == null) {
            return;
        }

        unregister();

        onGroupDetached(anchorGroup);

        // 从父布局移除View
        parentGroup.removeView(view);
        // Cleared so isShowing becomes false and a second dismiss returns early.
        view = null;
    }

    /**
     * 查找Id对应的祖结点视图
     */
    protected View findAncestorById(View v, int anchor) {
        if (v == null) {
            return null;
        }

        ViewParent parent = v.getParent();
        if (!(parent instanceof View)) {
            return null;
        }

        final View parentView = (View) parent;
        // findViewById searches the ancestor's whole subtree, so the match may be a sibling or
        // descendant branch, not only the ancestor itself.
        View anchorView = parentView.findViewById(anchor);
        if (anchorView != null) {
            return anchorView;
        }

        return findAncestorById(parentView, anchor);
    }

    protected void unregister() {
        if (this.parentGroup instanceof PopViewGroup) {
            ((PopViewGroup) parentGroup).unregisterPopView(this);
        }
    }

    protected void register(String tag) {
        if (this.parentGroup instanceof PopViewGroup) {
            ((PopViewGroup) parentGroup).registerPopView(this, tag);
        }
    }

    @Override
    public boolean isShowing() {
        // True only after buildView and while that view is still attached to a parent.
        return view != null && view.getParent() != null;
    }

    protected abstract View createView(Context context);

    protected void onGroupAttached(ViewGroup anchorGroup) {
    }

    protected void onGroupDetached(ViewGroup anchorGroup) {
    }

    public View buildView(Context context) {

        view = createView(context);
        return view;
    }
}
