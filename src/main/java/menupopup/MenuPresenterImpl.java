/*
 * Builds a MenuView whose items come from a MenuItemProvider that is created on the first build.
 * Only a weak reference to that view is kept, so a view no longer held elsewhere can be collected
 * and is then rebuilt. createView reuses the live view unless needsRebuild is set or the
 * provider's current item titles differ from the view's. In either of those cases it builds a
 * fresh view and replaces the reference. dismiss, isShowing and show all act through that
 * reference, and show expects createView to have run first because it reads viewRef directly.
 */
package menupopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import menuprovider.MenuItemProvider;
import menuitem.MenuItem2;

public class MenuPresenterImpl implements MenuPresenter {

    protected MenuPresenterCallback listener;
    /**
     * Forces the next createView to build a new view even when the held one is still alive; it is
     * cleared after each rebuild.
     */
    protected boolean needsRebuild = false;
    protected WeakReference<MenuView> viewRef;
    private MenuItemProvider itemProvider;

    /**
     * The provider is bound to the pop container of the first view built and is reused for every
     * later view.
     */
    private MenuView createMenuView(Context context, ViewGroup itemParent) {
        MenuView scrollView = new MenuView(context, itemParent);
        if (itemProvider == null) {
            itemProvider = new MenuItemProvider(scrollView.getPopContainer());
        }
        scrollView.setItems(itemProvider.getItems(context));
        scrollView.setMenuListener(listener);
        viewRef = new WeakReference<>(scrollView);
        return scrollView;
    }

    @Override
    public View createView(Context context, ViewGroup itemParent) {
        MenuView scrollView;
        if (viewRef != null && viewRef.get() != null && !needsRebuild) {
            scrollView = viewRef.get();
            ArrayList<MenuItem2> nItems = itemProvider.getItems(context);
            // Titles are compared position by position, so a reordered, added, removed or renamed
            // item each cause a rebuild.
            if (!sameTitles(scrollView.items, nItems)) {
                scrollView = createMenuView(context, itemParent);
                needsRebuild = false;
            }
        } else {
            scrollView = createMenuView(context, itemParent);
            needsRebuild = false;
        }
        return scrollView;
    }

    protected boolean sameTitles(List<MenuItem2> items1, List<MenuItem2> items2) {
        if (items1.size() != items2.size()) {
            return false;
        }
        for (int i = 0; i < items1.size(); i++) {
            if (!items1.get(i).getTitle().equals(items2.get(i).getTitle())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dismiss() {
        if (viewRef == null) {
            return;
        }
        MenuView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.dismiss();
    }

    @Override
    public boolean isShowing() {
        if (viewRef == null) {
            return false;
        }
        MenuView view = viewRef.get();
        // Counts as showing only while the view is still referenced and attached to a parent.
        return view != null && view.getParent() != null;
    }

    @Override
    public void setListener(MenuPresenterCallback listener) {
        this.listener = listener;
    }

    public interface MenuPresenterCallback {

        void onDismissClicked();

        void onShown();

        void onDismiss();

    }

    @Override
    public void show() {
        MenuView view = viewRef.get();
        if (view != null) {
            view.show();
        }
    }
}
