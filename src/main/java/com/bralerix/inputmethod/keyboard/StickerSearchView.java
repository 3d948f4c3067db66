/*
 * Grid view that searches and shows stickers, with a preview popup while a sticker is
 * long-pressed. setSticker2Group either shows a group's stickers directly or starts a search by
 * its key. loadStickers keeps the request as pendingCall, shows the network error on any failure,
 * and on success displays the returned group, saves it in the background and reports a click to
 * the track callback. The adapter's long-click callback opens the preview and starts touch
 * interception. dispatchTouchEvent then consumes events and long-clicks whichever sticker the
 * finger moves onto, until up or cancel, detach or hiding ends it.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import config.store.DimenUtils;
import config.store.DrawableUtils;
import app.lottie.EventLogger;
import app.manager.StickerManager;
import retrofit2.Call;
import retrofit2.Response;
import app.icon.KeyboardSettings;
import share.CurrentInputPackage;
import sticker.StickerLongClickListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class StickerSearchView extends SearchBaseView {

    /**
     * Latest search request. onSuccess compares against it to drop responses from older searches,
     * and detachAdapter cancels it.
     */
    Call<ResultData<Sticker2.Stickers>> pendingCall;
    /**
     * Held weakly so this view does not keep the callback alive. reportClick does nothing once it
     * has been cleared.
     */
    WeakReference<TrackCallback> trackCallbackRef;
    private PopupWindow previewPopup = null;
    /**
     * True from the first preview until it is ended by up or cancel, detach or hiding. While it is
     * true, the parent is told not to intercept touches.
     */
    private boolean touchInterceptActive = false;
    /**
     * Key of the image in the open preview, so a repeat request for the same key does not reload
     * it.
     */
    private String previewKey = null;
    /**
     * Bounds of the sticker last hit during a drag. They are zeroed whenever interception begins.
     */
    private final Rect touchBounds = new Rect(0, 0, 0, 0);
    /**
     * Only assigned by setSticker2Group, not by createLayoutManager. While it is null,
     * dispatchTouchEvent dispatches normally even during interception.
     */
    private GridLayoutManager gridLayoutManager;
    private Sticker2.StickerGroup stickerGroup;
    /**
     * Search key remembered so retryLoad can repeat the last search. It is null if no key was set.
     */
    private String key;
    private final Drawable defaultPreview;

    public StickerSearchView(@NonNull Context context) {
        super(context);
        // Tinted default drawable, used as both the placeholder and the error image in the
        // preview.
        defaultPreview = DrawableUtils.getTintedDrawable(context,
                        R.drawable.keyboard_sticker_default,
                        ContextCompat.getColor(context, R.color.text_color_secondary));
    }

    // Remembers the child's bounds when the point lies inside it
    private boolean hitTestChild(View child, int x, int y) {
        if (child == null) {
            return false;
        }
        int xMin = child.getLeft();
        int yMin = child.getTop();
        // Edges are inclusive, so a point on the border of two neighbouring cells matches
        // whichever one is tested first. In the drag loop, that is the lower position.
        int xMax = xMin + child.getMeasuredWidth();
        int yMax = yMin + child.getMeasuredHeight();
        boolean xHit = x >= xMin && x <= xMax;
        if (y >= yMin && y <= yMax && xHit) {
            touchBounds.left = xMin;
            touchBounds.right = xMax;
            touchBounds.top = yMin;
            touchBounds.bottom = yMax;
            return true;
        }
        return false;
    }

    private void showPreview(String imageKey) {
        View anchor = EventLogger.getKeyboardView();
        if (anchor == null) {
            return;
        }
        // Interception starts even when the popup is already open. beginTouchIntercept returns
        // early if it is already active.
        beginTouchIntercept();

        // With a popup open, only its image is swapped. The same non-empty key as before is a
        // no-op.
        if (previewPopup != null && previewPopup.isShowing()) {
            if (!TextUtils.isEmpty(imageKey) && imageKey.equals(previewKey)) {
                return;
            }
            previewKey = imageKey;
            View previewContent = previewPopup.getContentView();
            if (previewContent == null) {
                previewContent = View.inflate(AppContextHolder.getInstance().getContext(), R.layout.popup_image_preview, null);
                previewPopup.setContentView(previewContent);
            }
            ImageView imageView = previewContent.findViewById(R.id.iv_sticker_preview);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(defaultPreview)
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(this)
                    .load(imageKey)
                    .apply(options.error(defaultPreview))
                    .into(imageView);
            return;
        }
        // First preview: a full-width popup as tall as the keyboard view. It is not focusable or
        // touchable, so touches keep reaching this view.
        previewKey = imageKey;
        View previewContent = View.inflate(AppContextHolder.getInstance().getContext(), R.layout.popup_image_preview, null);
        ImageView imageView = previewContent.findViewById(R.id.iv_sticker_preview);
        RequestOptions options = new RequestOptions()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(defaultPreview)
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(this)
                .load(imageKey)
                .apply(options.error(defaultPreview))
                .into(imageView);
        previewPopup = new PopupWindow(previewContent, ViewGroup.LayoutParams.MATCH_PARENT, anchor.getHeight());
        previewPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        previewPopup.setFocusable(false);
        previewPopup.setTouchable(false);
        previewPopup.setOutsideTouchable(false);
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Offset from the bottom is window height minus half the keyboard height minus 4 dp. For
        // example, 2000 - 800/2 - 12 px gives 1588.
        previewPopup.showAtLocation(anchor
                , Gravity.BOTTOM
                , 0
                , EventLogger.getWindowHeight() - EventLogger.getKeyboardHeight() / 2 - DimenUtils.dpToPx(anchor.getContext(), 4.0F));
    }

    private void endTouchIntercept() {
        if (!touchInterceptActive) {
            return;
        }
        touchInterceptActive = false;
        // Touch interception is handed back to the parent before the popup is removed.
        getParent().requestDisallowInterceptTouchEvent(false);
        dismissPreview();
    }

    private void beginTouchIntercept() {
        if (touchInterceptActive) {
            return;
        }
        touchInterceptActive = true;
        // Zeroed bounds contain only the point (0,0), so the first move normally goes on to the
        // grid search.
        touchBounds.left = touchBounds.top = touchBounds.right = touchBounds.bottom = 0;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void dismissPreview() {
        // Any exception from dismiss is ignored, and in that case the field keeps the popup
        // reference.
        try {
            if (previewPopup != null) {
                previewPopup.dismiss();
                previewPopup = null;
            }
        } catch (Exception ignored) {
        }
    }

    // While a preview is shown, moving onto another sticker long-clicks it
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While intercepting, every event is consumed here and the list never sees it. Only
        // ACTION_UP or ACTION_CANCEL ends the intercept in this method.
        if (touchInterceptActive) {
            // Without the grid from setSticker2Group there is nothing to hit-test, and the event
            // reaches the children normally.
            if (gridLayoutManager == null) {
                return super.dispatchTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves within the sticker already hit are consumed without a new long-click, so
                // small moves do not restart the preview.
                if (isInTouchBounds((int) event.getX(), (int) event.getY())) {
                    return true;
                }
                int first = gridLayoutManager.findFirstVisibleItemPosition();
                int last = gridLayoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    // Child 0 is at the first visible position, so i - first is the child index.
                    // For example, first 8 and i 10 give child 2.
                    View view = gridLayoutManager.getChildAt(i - first);
                    if (hitTestChild(view, (int) event.getX(), (int) event.getY())) {
                        // This triggers the item's long-click handling, as a real long press
                        // would, and then consumes the move.
                        view.performLongClick();
                        return true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                endTouchIntercept();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isInTouchBounds(int x, int y) {
        return y >= touchBounds.top && y <= touchBounds.bottom
                && x >= touchBounds.left && x <= touchBounds.right;
    }

    public void resetTouchIntercept() {
        endTouchIntercept();
    }

    @Override
    @NonNull
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context) {
        // This runs from the base constructor, so stickerGroup is still null here and color is the
        // base default white.
        return new StickerContentAdapter(color, stickerGroup,
                new StickerAdapter.StickerSender(context.getApplicationContext(),
                        CurrentInputPackage.getCurrentPackageName(),
                        getKAELayout()),
                this::onPreviewRequest
        );
    }

    @Override
    @NonNull
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Five columns on tablets, four otherwise. setSticker2Group later replaces this with its
        // own grid of the same width.
        if (KeyboardSettings.isTabletLayout()) {
            return new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
        } else {
            return new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        }
    }

    @Override
    public void restoreAdapter() {
        // The adapter is not set here. The list only gets 4 dp of vertical padding, with clipping
        // off so items scroll through the padding.
        recyclerView.setPadding(0, DimenUtils.dpToPx(getContext(), 4.0F),
                0, DimenUtils.dpToPx(getContext(), 4.0F));
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void detachAdapter() {
        // Only the in-flight search is cancelled. Unlike the base method, the adapter is neither
        // cleared nor removed from the list.
        Call<ResultData<Sticker2.Stickers>> pendingCall = StickerSearchView.this.pendingCall;
        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending interception first gives the parent back its touch interception and closes the
        // popup before the view leaves the window.
        endTouchIntercept();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than visible, gone or invisible alike, ends the preview.
        if (visibility != VISIBLE) {
            endTouchIntercept();
        }
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        getAdapter().setSizeType(color);
    }

    public void setSticker2Group(@NonNull Sticker2.StickerGroup stickerGroup) {
        hideProgress();
        int spanCount = KeyboardSettings.isTabletLayout() ? 5 : 4;
        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item takes one span, so every row holds exactly spanCount stickers.
                return 1;
            }
        });
        getRecyclerView().setLayoutManager(gridLayoutManager);
        // An empty key shows the empty state. A key with no stickers starts a search. A group that
        // has stickers is shown at once, with no request.
        if (TextUtils.isEmpty(stickerGroup.key)) {
            showEmptyState();
        } else {
            List<Sticker2> stickers = stickerGroup.stickers;
            if (stickers == null || stickers.size() == 0) {
                setSticker2GroupKey(stickerGroup.key);
            } else {
                StickerSearchView.this.stickerGroup = stickerGroup;
                getAdapter().setGroup(stickerGroup);
                getAdapter().setStickers(stickerGroup.stickers);
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    public void setSticker2GroupKey(@NonNull String key) {
        this.key = key;
        loadStickers(key);
    }

    private void loadStickers(String key) {
        showProgress();
        // The search sends the key together with the language code of the current locale, for
        // example "en" for an English locale.
        final Call<ResultData<Sticker2.Stickers>> call = RequestManager.getInstance().stickerResourceApi()
                .searchStickers(key, LatinSettings.getInstance().getLocale().getLanguage());
        // The call is stored before enqueue so that onSuccess can tell whether a newer search has
        // replaced it.
        pendingCall = call;
        pendingCall.enqueue(new RequestManager.RequestCallback<ResultData<Sticker2.Stickers>>() {
            @Override
            public void onError(Response<ResultData<Sticker2.Stickers>> response, RequestManager.Error error, String message) {
                super.onError(response, error, message);
                showNetworkError();
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
                showNetworkError();
            }

            @Override
            public void onResponseFailure(Response<ResultData<Sticker2.Stickers>> response, String message) {
                super.onResponseFailure(response, message);
                showNetworkError();
            }

            @Override
            public void onEmptyResponse(Response<ResultData<Sticker2.Stickers>> response) {
                super.onEmptyResponse(response);
                showNetworkError();
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                showNetworkError();
            }

            @Override
            public void onSuccess(Response<ResultData<Sticker2.Stickers>> response, ResultData<Sticker2.Stickers> body) {
                // A response for an older search is ignored.
                if (call != pendingCall) {
                    return;
                }
                hideProgress();
                Sticker2.Stickers model = body.data;
                // A result with no data, a null list or zero stickers shows the empty state, and
                // nothing is saved or reported.
                if (model == null || model.stickers == null || model.stickers.size() == 0) {
                    showEmptyState();
                    return;
                }
                stickerGroup = model.getTargetStickerGroup(0);
                // The group is saved on a background thread that holds the context weakly, so the
                // display below does not wait for it.
                new StickerGroupSaver(getContext().getApplicationContext(), stickerGroup).execute();
                hideProgress();
                getAdapter().setGroup(stickerGroup);
                getAdapter().setStickers(stickerGroup.stickers);
                getRecyclerView().setVisibility(VISIBLE);
                hideErrorIfVisible();
                // The track callback is only reported after a successful search, not when
                // setSticker2Group shows stickers directly.
                onStickersReady();
            }
        });
    }

    void reportClick() {
        if (trackCallbackRef == null) {
            return;
        }
        TrackCallback trackCallback = trackCallbackRef.get();
        if (trackCallback != null) {
            trackCallback.track(this, stickerGroup, getKAELayout(), "click");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
    }

    @Override
    public StickerContentAdapter getAdapter() {
        return (StickerContentAdapter) super.getAdapter();
    }

    @Override
    protected String getKAELayout() {
        // This name is also passed to the sticker sender in createAdapter and to the track
        // callback.
        return "kb_sticker_content";
    }

    @Override
    protected void retryLoad() {
        loadStickers(key);
    }

    private void onPreviewRequest(String key, int count) {
        // The key from the adapter's long-click is loaded by Glide as the preview image.
        showPreview(key);
    }

    void onStickersReady() {
        reportClick();
    }

    @Override
    public void refreshState() {
        super.refreshState();
    }

    @Override
    public void hideAll() {
        // Unlike the base hideAll, no visibility changes and lastUpdateTime is kept. Only the
        // adapter's stickers are cleared.
        getAdapter().clearStickers();
    }

    public void setOnTrackCallback(TrackCallback callback) {
        trackCallbackRef = new WeakReference<>(callback);
    }

    private static class StickerContentAdapter extends StickerAdapter {

        public StickerContentAdapter(int color, Sticker2.StickerGroup group, OnStickerClickListener stickerClickListener,
                                     StickerLongClickListener longClickListener) {
            super(color, group, stickerClickListener, longClickListener);
            // These adapter settings are fixed for every sticker list in this view.
            isEnglish = false;
            layoutRes = R.layout.item_view_sticker2_content_no_title;
        }
    }

    private static class StickerGroupSaver extends AsyncTask<Void, Void, Boolean> {

        WeakReference<Context> contextRef;
        Sticker2.StickerGroup group;

        StickerGroupSaver(@NonNull Context context, @NonNull Sticker2.StickerGroup group) {
            this.group = group;
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void[] objects) {
            // Returns false if the context is gone. Otherwise it returns the result of
            // updateGroup.
            if (contextRef == null) {
                return false;
            }
            Context context = contextRef.get();
            if (context == null) {
                return false;
            }

            return StickerManager.getInstance().updateGroup(context, this.group);
        }
    }
}
