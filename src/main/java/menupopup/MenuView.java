/*
 * Full-screen keyboard menu: a theme-coloured layout holding a grid of menu cards and a container
 * for pop-up sub-panels. The presenter calls setItems to build the grid, show to attach the
 * adapter and fire onShown, and dismiss to notify items and the callback, detach the adapter and
 * close open sub-panels. While a sub-panel is open, the PopListener callbacks hide the grid and
 * close button and show a back button and title. The back button closes the sub-panels. Each card
 * wraps a view created by its MenuItem2, and card clicks pass through a 200 ms guard shared by all
 * cards.
 */
package menupopup;

import app.icon.KeyboardSettings;
import app.keyboard.PerformanceTimer;
import app.manager.MenuTracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.menu.view.pop.PopViewGroup;
import com.bralerix.widget.RatioFrameLayout;

import keyboard.theme.ThemeManager;
import popup2.PopView;
import menuitem.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends RelativeLayout implements View.OnClickListener, PopViewGroup.PopListener {
    /**
     * Static, so it is shared by every MenuView and every card: the time of the last accepted card
     * click, used to drop taps that follow too quickly.
     */
    public static long lastClickTime;
    protected PopViewGroup popContainer;
    protected LayoutInflater inflater;
    /**
     * Holds the list from the first setItems call; the presenter compares these titles with fresh
     * items to decide whether to rebuild.
     */
    protected List<MenuItem2> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    private MenuPresenterImpl.MenuPresenterCallback listener;
    private AppCompatImageView backButton;
    private AppCompatImageView dismissButton;
    private AppCompatTextView titleView;
    private View itemParent;

    public MenuView(Context context, ViewGroup itemParent) {
        super(context);
        initViews(context);
        this.itemParent = itemParent;
    }

    /**
     * Builds the adapter and the grid layout; the adapter is not attached to the RecyclerView here
     * but in show.
     */
    private void setupList(ArrayList<MenuItem2> items) {
        this.items = items;
        // Four columns, or six on large screens; every item spans one column, so a full row holds
        // exactly spanCount cards.
        int spanCount = 4;
        if (KeyboardSettings.isLargeScreen()) {
            spanCount = 6;
        }
        adapter = new MenuAdapter(inflater, itemParent);
        adapter.setItems(items);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Closes the open sub-panels: only children of the pop container whose tag is a PopView are
     * dismissed, and other children are left as they are.
     */
    private void dismissPopItems() {
        for (int i = 0; i < popContainer.getChildCount(); i++) {
            View v = popContainer.getChildAt(i);
            Object tag = v.getTag();
            if (tag instanceof PopView) {
                PopView pv = (PopView) tag;
                pv.dismiss(popContainer);
            }
        }
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // The theme is set on the context before inflating so that the layout resolves AppTheme
        // attributes.
        context.setTheme(R.style.AppTheme);
        inflater.inflate(R.layout.layout_menu_main, this);
        View mainMenu = findViewById(R.id.main_menu);
        String ModelName = null;
        if (ThemeManager.getInstance().getCurrentTheme() != null) {
            ModelName =  ThemeManager.getInstance().getCurrentTheme().getKeyName();
        }

        // The theme keyed "Dolomite" gets a translucent white mask; any other theme, or no theme,
        // uses its colorMenuBgMask value, falling back to translucent black.
        if ("Dolomite".equals(ModelName)){
            mainMenu.setBackgroundColor(0x33ffffff);
        }else {
            mainMenu.setBackgroundColor(ThemeManager.getInstance().getInt("colorMenuBgMask", 0x33000000));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        popContainer = (PopViewGroup) findViewById(R.id.pop_container);
        popContainer.setPopListener(this);

        int paddingTop = getResources().getDimensionPixelSize(R.dimen.menu_recyclerview_padding_top_login_new);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.menu_recyclerview_padding_bottom_login_new);
        recyclerView.setPadding(0, paddingTop, 0, paddingBottom);


        int colorSuggested = ThemeManager.getInstance().getInt("colorSuggested", 0);
        // & binds tighter than |, so this keeps the RGB of colorSuggested and forces the alpha to
        // 0x33: 0xFF112233 becomes 0x33112233.
        findViewById(R.id.divider).setBackgroundColor(0x33000000 | 0xffffff & colorSuggested);

        dismissButton = findViewById(R.id.dismiss_btn);
        //利用suggestionMainMenuBack替换主题叉号
        Drawable drawable = ThemeManager.getInstance().getDrawable("suggestionMainMenuBack");
        if (drawable != null) {
            dismissButton.setImageDrawable(drawable);
        }else {
            // Without the themed drawable, the stock icon is tinted by multiplying with
            // colorSuggested, the same way the back button is tinted below.
            dismissButton.setColorFilter(colorSuggested, PorterDuff.Mode.MULTIPLY);
        }

        dismissButton.setOnClickListener(this);
        backButton = findViewById(R.id.back_btn);
        backButton.setColorFilter(colorSuggested, PorterDuff.Mode.MULTIPLY);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setTextColor(colorSuggested);
    }

    @Override
    public void onPopDismissed(PopView v) {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (dismissButton != null) {
            dismissButton.setVisibility(View.VISIBLE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPopShown(PopView v, String title) {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (dismissButton != null) {
            dismissButton.setVisibility(View.GONE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }


    /**
     * Runs the tracker, then the callback, then each item's onDismiss, before detaching the
     * adapter; detaching leaves the grid unbound until show attaches it again, and open sub-panels
     * are closed last.
     */
    public void dismiss() {
        MenuTracker.onMenuDismissed();
        if (listener != null) {
            listener.onDismiss();
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).onDismiss();
            }
        }

        recyclerView.setAdapter(null);
        dismissPopItems();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PerformanceTimer.getInstance().markPauseEnd();
    }

    /**
     * Only the first call builds the adapter and layout; later calls replace the adapter's copy of
     * the list and leave the items field unchanged.
     */
    public void setItems(ArrayList<MenuItem2> items) {
        if (adapter == null) {
            setupList(items);
        } else {
            adapter.setItems(items);
        }
    }

    public void show() {
        MenuTracker.onMenuShown();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            // The header flag is set before the adapter is attached, so holders created from here
            // on receive it; holders already built keep the value they were created with.
            boolean is6x = KeyboardSettings.isLargeScreen();
            adapter.setHeaderEnabled(is6x);
            recyclerView.setAdapter(adapter);
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * The close button leaves the dismissal to the callback; the back button closes the open
     * sub-panels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dismiss_btn) {
            if (listener != null) {
                listener.onDismissClicked();
            }
        } else if (id == R.id.back_btn) {
            dismissPopItems();
        }

    }

    public ViewGroup getPopContainer() {
        return popContainer;
    }

    public void setMenuListener(MenuPresenterImpl.MenuPresenterCallback listener) {
        this.listener = listener;
    }

    /**
     * Grid adapter: it keeps its own copy of the items, and every position uses one view type and
     * an ItemViewHolder inflated from layout_card.
     */
    private static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 1024 << 2 is 4096, the single type returned for every position.
         */
        static int VIEW_TYPE = 1024 << 2;
        LayoutInflater inflater;
        boolean isHeaderEnabled;
        ArrayList<MenuItem2> items = new ArrayList<>();
        View parentView;

        public MenuAdapter(LayoutInflater inflater, View parentView) {
            this.inflater = inflater;
            this.parentView = parentView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ItemViewHolder) {
                ItemViewHolder holder = ((ItemViewHolder) viewHolder);
                MenuItem2 menuItem = items.get(position);
                holder.bindItem(menuItem, inflater);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.layout_card, parent, false);
            return new ItemViewHolder(v, parentView, isHeaderEnabled);
        }

        /**
         * A null list is ignored and the current items are kept; otherwise the copy is replaced
         * and the whole grid is redrawn.
         */
        public void setItems(ArrayList<MenuItem2> items) {
            if (items == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE;
        }

        public void setHeaderEnabled(boolean headerEnabled) {
            this.isHeaderEnabled = headerEnabled;
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        View cardView;
        boolean isHeaderEnabled;

        ItemViewHolder(View itemView, View parentView, boolean is6XEnabled) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            this.cardView = parentView;
            this.isHeaderEnabled = is6XEnabled;
        }

        /**
         * Takes effect only when the card root is a RatioFrameLayout. Old content is removed
         * before the item's new view is added, because a recycled holder would otherwise keep
         * views from earlier items.
         */
        void bindItem(MenuItem2 menuItem, LayoutInflater inflater) {
            if (itemView instanceof RatioFrameLayout) {
                RatioFrameLayout frameLayout = (RatioFrameLayout) itemView;
                frameLayout.setRatio(0);

                int topBottomPadding = itemView.getResources().getDimensionPixelSize(R.dimen.menu_item_spacing_new);
                frameLayout.setPadding(0, topBottomPadding, 0, topBottomPadding);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                frameLayout.removeAllViews();
                frameLayout.addView(menuItem.createView(inflater), params);

                // onBind runs after the item's view is attached to the card.
                menuItem.onBind();

                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignore clicks that come within 200 ms of the previous one
                        if (System.currentTimeMillis() - lastClickTime <= 200) {
                            return;
                        }
                        // Only accepted clicks move the timestamp: after a click at 1000 ms, a tap
                        // at 1150 ms is dropped, and one at 1201 ms goes through.
                        lastClickTime = System.currentTimeMillis();
                        // An item with no click listener still consumes the tap and resets the
                        // guard.
                        if (menuItem.getClickListener() != null) {
                            menuItem.getClickListener().onItemClick(menuItem);
                        }
                    }
                });
            }
        }
    }
}
