/*
 * Shows a keyboard panel of content categories as a row of tabs over a swipeable pager, with one
 * page per category. onLoad finds the views, builds both adapters and asks the model for
 * categories. onFetchCategoryFinish fills the tabs and pages and picks a starting page. Each page
 * is tagged with its category key, and that tag is how later refreshes and page selections find
 * the page's view again. Page data comes back through PageItemListener, which is tied to one page
 * and its index; RetryListener calls loadPageItems again for that same page.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentPageView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.widget.rtlviewpager.NoneScrollViewPager;
import com.bralerix.widget.viewpagerindicator.IndicatorAdapter;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

import app.lottie.ThemeColors;
import app.icon.EmojiCategoryLoader;
import app.manager.DebugMode;
import service.ServiceLocator;
import service.ServiceType;
import event.IconEvent;
import paging.PageRequest;
import settings.KeyboardSettings;
import tracking.TabTracker;
import base.BaseFunHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunContentPanel extends BaseFunHolder
        implements FunContainerView.FunContainerListener, FunContentModel.OnFetchCategoriesFinishListener,
        ViewPager.OnPageChangeListener, ErrorView.ErrorViewListener, IndicatorAdapter.TabSelectListener {

    private Context context;
    private FunContentModel model;
    private NoneScrollViewPager pager;
    private RecyclerViewIndicator tabIndicator;
    private CategoryIndicatorAdapter tabAdapter;
    private FunContentView contentView;

    private FunPagerAdapter pagerAdapter;
    private List<FunCategoryModel> categories = new ArrayList<>();

    private View moreButton;

    /**
     * Set by onPageRequested and cleared by onPageSelected, so pages built during a tab-driven
     * jump skip the early loading state in instantiateItem.
     */
    private boolean pageSelecting = false;

    /**
     * -1 means no page has been chosen yet, which lets selectInitialPage pick the default.
     */
    private int selectedPage = -1;

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LatinSettings.getInstance().showEmoticonPanel(LatinIME.getInstance());
        }
    };

    private void cancelLoading() {
        model.cancelFetchCategories();
    }

    private void loadCategories() {
        contentView.showLoading();
        model.fetchCategories(this);
    }

    /**
     * Sets the page's tag to the category key before fetching, so findViewWithTag can locate this
     * page later. Returns quietly on a null page or an index past the list.
     */
    private void loadPageItems(int pageIndex, FunContentPageView page) {
        if (page == null || categories == null || pageIndex >= categories.size()) return;
        FunCategoryModel category = categories.get(pageIndex);
        page.showLoading();
        page.setTag(category.getKey());
        model.fetchItems(category, new PageItemListener(page, pageIndex));
    }

    /**
     * The default skips the recent page when there is one. With recent support and 5 categories it
     * picks 1; with a single category, or without recent support, it picks 0. A page already
     * chosen is kept.
     */
    private void selectInitialPage() {
        if (selectedPage == -1) {
            selectedPage = (!model.isSupportRecentPage() || categories.size() <= 1) ? 0 : 1;
        }

        pager.setCurrentItem(selectedPage);
        tabIndicator.setCurrentItem(selectedPage);
    }

    /**
     * An index past the current list, for example 4 after the list shrinks to 3, falls back to 0.
     * If the emoji service has not finished loading, only the loading view is shown and nothing is
     * fetched.
     */
    private void refreshCurrentPage() {
        if (selectedPage == -1 || categories.size() <= 0) {
            return;
        }

        if (selectedPage >= categories.size() || selectedPage < 0) {
            selectedPage = 0;
        }

        EmojiCategoryLoader emojiCategoryLoader = (EmojiCategoryLoader) ServiceLocator.get(ServiceType.SERVICE_EMOJI);
        if (!emojiCategoryLoader.isLoaded()) {
            contentView.showLoading();
        } else {
            pager.setCurrentItem(selectedPage);
            tabIndicator.setCurrentItem(selectedPage);
            String tag = categories.get(selectedPage).getKey();
            // The tag matches only while the pager keeps that page's view, so a page that has been
            // destroyed is skipped.
            View currentView = pager.findViewWithTag(tag);
            if (currentView == null) return;

            if (currentView instanceof FunContentPageView) {
                FunCategoryModel category = categories.get(selectedPage);
                model.refreshItems(category, new PageItemListener((FunContentPageView) currentView, selectedPage));
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshCurrentPage();
        if (moreButton != null) {
            // In debug mode the more button is hidden; otherwise it is shown.
            if (DebugMode.isDebug()) {
                moreButton.setVisibility(View.GONE);
            } else if (!DebugMode.isDebug()) {
                moreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * dataHolder must be a FunContentModel and container a FunContainerView, since both are cast
     * without checks.
     */
    @Override
    protected void onLoad(Object dataHolder) {
        FunContainerView views = (FunContainerView) container;
        context = views.getContext();
        if (KeyboardSettings.getInstance().isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        model = (FunContentModel) dataHolder;
        contentView = views.getContentView();
        ImageButton voiceButton = views.find(R.id.fun_voice_button).getImageButton();
        if (voiceButton != null) {
            voiceButton.setOnClickListener(voiceClickListener);
            // The voice button gets its listener but stays hidden.
            voiceButton.setVisibility(View.GONE);
        }
        moreButton = views.find(R.id.emoticon_more).getView();
        pager = (NoneScrollViewPager) views.find(R.id.fun_content_view_pager).getView();
        tabIndicator = (RecyclerViewIndicator) views.find(R.id.fun_content_tab).getView();
        tabAdapter = new CategoryIndicatorAdapter();
        tabIndicator.setAdapter(tabAdapter);
        tabAdapter.setTabSelectListener(this);

        // The pager adapter is only attached once categories arrive, in onFetchCategoryFinish.
        pagerAdapter = new FunPagerAdapter();
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }

        loadCategories();
    }

    /**
     * Cancels any category fetch still running, then detaches the listener and both adapters so
     * the views stop pointing at this panel. Unregistering is guarded by the same setting as
     * registering in onLoad.
     */
    @Override
    protected void onRelease() {
        cancelLoading();
        if (KeyboardSettings.getInstance().isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearCategories();
        }
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
            pager.setAdapter(null);
        }
        if (tabIndicator != null) {
            tabIndicator.setAdapter(null);
        }
    }

    @Override
    public void onDetach() {
        // no-op
    }

    @Override
    public void onRetry(ErrorView errorView) {
        loadCategories();
    }

    @Override
    public void onFetchCategoryFinish(List<FunCategoryModel> items) {
        if (items != null && items.size() > 0) {
            contentView.hideLoading();
            tabAdapter.setCategories(items);
            tabAdapter.notifyDataSetChanged();
            categories.clear();
            categories.addAll(items);

            // With one category any earlier selection is dropped, so selectInitialPage falls back
            // to page 0.
            if (categories.size() == 1) {
                selectedPage = -1;
            }

            // The pager adapter is cleared and set again before the new list is added, so the
            // pager rebuilds its pages from the new categories.
            pagerAdapter.clearCategories();
            pager.setAdapter(pagerAdapter);
            pagerAdapter.setCategories(categories);
            pagerAdapter.notifyDataSetChanged();
        } else {
            contentView.showEmpty();
        }

        selectInitialPage();
    }

    @Override
    public void onFetchCategoryError() {
        contentView.showError(this);
    }

    @Override
    public void onPageRequested(PageRequest request, int pageIndex) {
        // Flags that the pager is moving because of a request, until onPageSelected clears the
        // flag.
        pageSelecting = true;
        pager.setCurrentItem(pageIndex);
        tabIndicator.setCurrentItem(pageIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs on the main thread, and only when onLoad registered this panel with the event bus.
     * Swiping is allowed whenever the scroll lock setting is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent iconEvent) {
        // Event code 39 updates whether the pager can be swiped
        if (iconEvent.type == 39) {
            if (pager != null) {
                pager.setScroll(!KeyboardSettings.getInstance().isScrollLocked());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Records the new index for the tab strip and the tracker. Page 0 fetches fresh recent data
     * each time it is selected when the model supports a recent page; any other page just shows
     * the content it already has.
     */
    @Override
    public void onPageSelected(int position) {
        pageSelecting = false;
        selectedPage = position;
        tabAdapter.setSelectedPosition(selectedPage);
        tabIndicator.setCurrentItem(selectedPage);
        TabTracker.selectedIndex = selectedPage;
        TabTracker.report();
        View view = pager.findViewWithTag(categories.get(position).getKey());
        if (view == null) return;

        if (view instanceof FunContentPageView) {
            if (position == 0 && model.isSupportRecentPage()) {
                model.fetchRecentData(categories.get(position), new PageItemListener((FunContentPageView) view, position));
            } else {
                ((FunContentPageView) view).showContent();
            }
        }
    }

    /**
     * Retries loading for the page whose fetch failed, using the index and view captured when that
     * error was shown.
     */
    private class RetryListener implements ErrorView.ErrorViewListener {
        private int pageIndex;
        private FunContentPageView page;

        RetryListener(int pageIndex, FunContentPageView page) {
            super();
            this.pageIndex = pageIndex;
            this.page = page;
        }

        @Override
        public void onRetry(ErrorView errorView) {
            loadPageItems(pageIndex, page);
        }
    }

    /**
     * Sends the results of one fetch to the page it was made for. The layout manager comes from
     * the category at pageIndex in the panel's current list, looked up when the results arrive.
     */
    private class PageItemListener implements FunContentModel.OnItemFetchedListener {
        private final FunContentPageView page;
        private final int pageIndex;

        PageItemListener(FunContentPageView page, int pageIndex) {
            this.page = page;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onFetchFinish(List<SyneZoModel> items) {
            page.hideLoading();
            page.setDataList(items);
            page.setRecyclerViewLayoutManager(categories.get(pageIndex).getLayoutManager(page.getContext(), items));
            page.showContent();
        }

        @Override
        public void onFetchError() {
            page.showError(new RetryListener(pageIndex, page));
        }

        @Override
        public void onResultEmpty() {
            page.showEmpty();
        }
    }

    /**
     * Draws each tab as a FrameLayout holding a view built by ThemeColors from the category.
     * Selected and unselected tabs differ only in the flag passed to createCategoryView.
     */
    private class CategoryIndicatorAdapter extends IndicatorAdapter<FunCategoryModel> {

        @Override
        protected FunCategoryModel getCategoryAt(int index) {
            // An index past the list gives null rather than an exception.
            return index < items.size() ? items.get(index) : null;
        }

        @Override
        protected void bindSelected(ViewHolder holder, int position) {
            FrameLayout layout = (FrameLayout) holder.view;
            View imageView = ThemeColors.createCategoryView(context, getCategoryAt(position), true, model.getFunType());

            // The old child is removed first so a reused holder never holds two views. If no view
            // is created, the tab is left empty.
            layout.removeAllViews();
            if (imageView == null) return;
            layout.addView(imageView);
        }

        @Override
        protected void bindUnselected(ViewHolder holder, int position) {
            FrameLayout layout = (FrameLayout) holder.view;
            View imageView = ThemeColors.createCategoryView(context, getCategoryAt(position), false, model.getFunType());

            layout.removeAllViews();
            if (imageView == null) return;
            layout.addView(imageView);
        }

        @Override
        public IndicatorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(new FrameLayout(context));
        }

    }

    /**
     * Holds its own copy of the category list. One RecycledViewPool is shared by every page, so
     * the list item views of one category page can be reused by another.
     */
    private class FunPagerAdapter extends PagerAdapter {
        private List<FunCategoryModel> categories = new ArrayList<>();
        private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        public void clearCategories() {
            if (categories != null) {
                categories.clear();
            }
        }

        public void setCategories(List<FunCategoryModel> items) {
            // A null or empty list is ignored and the current pages are kept.
            if (items != null && items.size() != 0) {
                this.categories.clear();
                this.categories.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Pages are recycled before they are removed from the pager.
            if (view instanceof FunContentPageView) {
                ((FunContentPageView) view).recycle();
            }
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FunContentPageView contentView = (FunContentPageView) LayoutInflater.from(context).inflate(R.layout.fun_content_page_view, pager, false);
            // Pages other than the selected one start in the loading state unless the pager is
            // moving because of a request. loadPageItems then shows loading and starts the fetch.
            if (selectedPage != position) {
                if (!pageSelecting) {
                    contentView.showLoading();
                }
            }

            contentView.setRecyclerViewAdapter(categories.get(position).getAdapter());
            contentView.setRecyclerViewPool(recycledViewPool);
            loadPageItems(position, contentView);
            container.addView(contentView);
            return contentView;
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }
    }
}
