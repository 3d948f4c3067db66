/*
 * Implements the view side of a search strip. SearchPresenter drives it through SearchContract
 * calls that inflate an LTR or RTL layout, move the search box between a full-width and a narrowed
 * state, show history and route focus. User actions flow the other way: the back, clear and enter
 * icons, the IME search action, text changes, history rows and visibility changes all reach
 * presenter callbacks. updateMargins computes containerWidth and scale, which every shrink, expand
 * and refresh step reads, so it must run after layout and before them. focusInput and resetInput
 * pair up to attach the field to the keyboard session and detach it.
 */
package app.function;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.search.SearchWord;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunEntryView;
import com.bralerix.inputmethod.keyboard.ui.view.function.model.FunctionSearchModel;
import com.bralerix.widget.SuggestedWordSearchEditText;

import app.lottie.EventLogger;
import app.lottie.ThemeHelper;

import keyboard.theme.ThemeManager;

import presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import board.BoardInputController;

import inputhelper.InputController;

import app.keyboard.util.LayoutDirectionUtils;

import panel.PanelType;

import keyboard.KeyboardSession;

import com.android.inputmethod.latin.LatinSettings;

import contract.SearchContract;

import config.store.DimenUtils;
import config.store.DrawableUtils;

public class SearchView extends RelativeLayout implements SearchContract,
        TextView.OnEditorActionListener, TextWatcher {
    private RelativeLayout container;
    private AppCompatImageView searchIcon;
    private AppCompatImageView backIcon;
    private AppCompatImageView clearIcon;
    private SuggestedWordSearchEditText editText;
    private RecyclerView historyList;
    private AppCompatImageView enterIcon;

    private HistoryAdapter historyAdapter;

    private int containerWidth;
    private int fullWidth;
    /**
     * This is fullWidth / containerWidth, the horizontal scale of the narrowed container. Both
     * widths come from updateMargins, and the value stays 0 until that method runs.
     */
    private float scale;

    /**
     * Field initializers run after super(context), so getContext() is already valid when the
     * presenter is built. The view passes itself as the contract.
     */
    private SearchPresenter presenter = new SearchPresenter(getContext(), this, new FunctionSearchModel());

    public SearchView(Context context) {
        super(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void inflateSearchView() {
        ThemeHelper.prepareView(this);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.function_search_view, this);
        // Forces left-to-right on the root so that an RTL locale does not mirror this layout.
        // inflateRtlView uses its own layout instead.
        view.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        ImageView blurBg = (ImageView) view.findViewById(R.id.blur_bg);
        // Runs during inflation. If the view has no size yet, getBlurBackground falls back to
        // screen dimensions.
        blurBg.setImageDrawable(getBlurBackground());
        container = (RelativeLayout) view.findViewById(R.id.search_container_bg);
        searchIcon = (AppCompatImageView) view.findViewById(R.id.search_icon);
        editText = (SuggestedWordSearchEditText) view.findViewById(R.id.search_edit_text);
        backIcon = (AppCompatImageView) view.findViewById(R.id.search_back);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackClick();
            }
        });
        clearIcon = (AppCompatImageView) view.findViewById(R.id.search_clear);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClearClick();
            }
        });
        enterIcon = (AppCompatImageView) view.findViewById(R.id.search_enter);
        enterIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEnterClick();
            }
        });
        historyList = (RecyclerView) view.findViewById(R.id.history_rv);
    }


    @Override
    public void animateShrink() {
        // Scales the container from full width toward 0.885 over 100 ms. The end and cancel
        // handlers then snap it to the computed scale and show the clear and enter icons.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                container.setScaleX(1f);
                container.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                clearIcon.setVisibility(VISIBLE);
                enterIcon.setVisibility(VISIBLE);
                // Cancel lands in the same final state as end, so an interrupted shrink is not
                // left half-scaled.
                container.setScaleX(scale);
                float width = containerWidth * scale;
                float dx = (containerWidth - width) / 2;
                container.setTranslationX(-dx);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearIcon.setVisibility(VISIBLE);
                enterIcon.setVisibility(VISIBLE);
                container.setScaleX(scale);
                float width = containerWidth * scale;
                float dx = (containerWidth - width) / 2;
                container.setTranslationX(-dx);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // This local scale shadows the field. scaleX shrinks around the default center
                // pivot, so shifting left by half the lost width keeps the left edge still.
                // Example: containerWidth 876 at fraction 1 gives scale 0.885, width about 775, dx
                // about 50 and translationX about -50.
                float scale = 1 - 0.115f * fraction;
                float width = containerWidth * scale;
                float dx = (containerWidth - width) / 2;
                container.setScaleX(scale);
                container.setTranslationX(-dx);
            }
        });
        animator.start();
    }

    @Override
    public boolean isRtl() {
        Locale locale = LatinSettings.getInstance().getLocale();
        return LayoutDirectionUtils.isRtl(getContext(), locale);
    }

    @Override
    public void reset() {
        // Drops the inflated children and the adapter bound to the old RecyclerView, then restarts
        // the presenter. The next showHistory call builds a new adapter.
        removeAllViews();
        historyAdapter = null;
        presenter.start();
    }

    @Override
    public void refreshLayout() {
        // Empty text gives the full-width state with no icons. Otherwise the narrowed state that
        // animateShrink ends in is applied without animation.
        if (TextUtils.isEmpty(editText.getText())) {
            clearIcon.setVisibility(GONE);
            enterIcon.setVisibility(GONE);
            container.setTranslationX(0);
            container.setScaleX(1f);
        } else {
            clearIcon.setVisibility(VISIBLE);
            enterIcon.setVisibility(VISIBLE);
            container.setScaleX(scale);
            float width = containerWidth * scale;
            float dx = (containerWidth - width) / 2;
            container.setTranslationX(-dx);
        }
        // The field is made visible in a posted runnable, on a later turn of the UI thread, after
        // these changes.
        post(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void hideContainer() {
        // Collapses the container to zero width and moves it a full container width to the left.
        container.setTranslationX(-containerWidth);
        container.setScaleX(0);
    }

    @Override
    public void focusInput() {
        // Points the keyboard session at this search field in place of any earlier one, and
        // registers this view as the field's text watcher.
        KeyboardSession.getInstance().clearEditText();
        KeyboardSession.getInstance().setEditText(editText);
        editText.addTextChangedListener(this);
        // Focus, a simulated click and the editor-action listener are applied 200 ms later through
        // the field's handler.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.callOnClick();
                editText.setOnEditorActionListener(SearchView.this);
            }
        }, 200);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Drawable getBlurBackground() {
        // Only a bitmap or nine-patch theme background is blurred. A color background is copied,
        // and any other type or a missing drawable gives null.
        Drawable drawable = ThemeManager.getInstance().getDrawable("keyboardBackground");
        if (drawable != null && (drawable instanceof BitmapDrawable || drawable instanceof NinePatchDrawable)) {
            int width = getWidth();
            int height = getHeight();
            // Before the first layout, getWidth and getHeight return 0, so the screen size is used
            // instead.
            if (width == 0 || height == 0) {
                width = EventLogger.getScreenWidth();
                height = EventLogger.getScreenHeight();
            }
            Bitmap bg = null;
            try {
                // The bitmap is only as tall as the search strip, while the drawable is bounded to
                // the full height, so the canvas keeps just the top strip of the background.
                // ARGB_4444 uses half the memory of ARGB_8888.
                bg = Bitmap.createBitmap(width, getContext().getResources().getDimensionPixelSize(R.dimen.strip_search_view_height), Bitmap.Config.ARGB_4444);
                final Canvas canvas = new Canvas(bg);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);

                final Matrix matrix = new Matrix();
                // Scales to a quarter and flips vertically around the center. A 1080 x 120 strip
                // becomes a 270 x 30 upside-down copy, so the blur runs on a sixteenth of the
                // pixels.
                matrix.postScale(0.25f, -0.25f, bg.getWidth() / 2, bg.getHeight() / 2);

                Bitmap bmp = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
                Bitmap out = DrawableUtils.blur(getContext(), bmp, 10f);
                Drawable blur = new BitmapDrawable(getResources(), out);
                // The two intermediate bitmaps are recycled after the drawable wraps the blur
                // result. A failure here is ignored, and the drawable is still returned.
                try {
                    bmp.recycle();
                    bg.recycle();
                } catch (Exception e) {
                }
                return blur;
            } catch (Exception e) {
                // Any failure while building the bitmaps, such as a zero size, returns no
                // background instead of throwing.
                return null;
            }
        } else if (drawable instanceof ColorDrawable) {
            // A mutated copy lets callers change this drawable without touching the theme's shared
            // state.
            Drawable pitchDrawable = drawable.getConstantState().newDrawable()
                    .mutate();
            return pitchDrawable;
        }
        return null;
    }

    @Override
    public String getHintString() {
        Locale locale = LatinSettings.getInstance().getLocale();
        String lang = locale != null ? locale.getLanguage() : "";
        // Locale reports Indonesian as the legacy code "in". A null locale gives an empty language
        // and falls through to English.
        if ("in".equals(lang)) {
            return "Cari";
        }
        if ("es".equals(lang)) {
            return "Búsqueda";
        }
        if ("pt".equals(lang)) {
            return "Pesquisar";
        }
        if ("ru".equals(lang)) {
            return "поиск";
        }
        return "Search";
    }

    @Override
    public void updateMargins() {
        // The defaults are a 5 dp gap and a 56 dp left offset. The offset is replaced by the fun
        // entry view's search-icon padding when both the board input panel and its entry view
        // exist.
        int space = DimenUtils.dp2px(getContext(), 5);
        int sp = DimenUtils.dp2px(getContext(), 56);
        BoardInputController controller = (BoardInputController)  EventLogger.getPanel(PanelType.BOARD_INPUT);
        if (controller != null) {
            FunEntryView entryView = controller.getFunEntryView();
            if (entryView != null){
                sp = entryView.getSearchIconLeftPadding();
            }
        }
        // The layout params are edited in place. The container starts at the offset, the search
        // icon sits 5 dp further in, and the clear icon's right margin is the offset plus 5 dp
        // minus 11 dp.
        RelativeLayout.LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.leftMargin = sp;
        params = (LayoutParams) searchIcon.getLayoutParams();
        params.leftMargin = space + sp;
        params = (LayoutParams) clearIcon.getLayoutParams();
        params.rightMargin = space + sp - DimenUtils.dp2px(getContext(), 11);
        // Example at 3x density with the 56 dp default: width 1080 and offset 168 px give
        // containerWidth = 1080 - 168 - 36 = 876 and fullWidth = 1080 - 336 = 744. The scale is
        // then 744 / 876, about 0.849.
        containerWidth = getWidth() - sp - DimenUtils.dp2px(getContext(), 12);
        fullWidth = getWidth() - sp - sp;
        scale = (float) fullWidth / (float) containerWidth;
    }

    @Override
    public void showHistory(List<SearchWord> words) {
        if (historyList == null) {
            return;
        }
        // The adapter is built once per inflated list and reused for later updates. reset clears
        // it, so the next list gets its own.
        if (historyAdapter == null) {
            // Row actions are forwarded straight to the presenter, and the position passed to
            // onRemove is not used.
            historyAdapter = new HistoryAdapter(new HistoryListener() {
                @Override
                public void onRemove(SearchWord searchWord, int pos) {
                    presenter.onRemove(searchWord);
                }

                @Override
                public void onItemClick(SearchWord searchWord) {
                    presenter.onItemClick(searchWord);
                }

                @Override
                public void onCopy(SearchWord searchWord) {
                    presenter.onCopy(searchWord);
                }
            });
            historyAdapter.setWords(words);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            historyList.setLayoutManager(layoutManager);
            historyList.setAdapter(historyAdapter);
        } else {
            historyAdapter.setWords(words);
        }
    }

    @Override
    public void animateExpand() {
        // Reverses animateShrink. It starts from the narrowed scale with the icons hidden and
        // grows by 0.115 over 100 ms, then end or cancel snaps to full width with no translation.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                clearIcon.setVisibility(GONE);
                enterIcon.setVisibility(GONE);
                container.setScaleX(scale);
                container.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                container.setScaleX(1f);
                container.setTranslationX(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.setScaleX(1f);
                container.setTranslationX(0);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Reads the field through SearchView.this because the local name shadows it. With
                // scale 0.849, the animation reaches 0.964 before the end handler sets 1.
                float scale = SearchView.this.scale + 0.115f * fraction;
                float width = containerWidth * scale;
                float dx = (containerWidth - width) / 2;
                container.setScaleX(scale);
                container.setTranslationX(-dx);
            }
        });
        animator.start();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void inflateRtlView() {
        ThemeHelper.prepareView(this);
        // Uses a separate RTL layout and leaves its direction as inflated. Only back and clear get
        // click handlers here, while the IME search action still reaches onEnterClick through
        // onEditorAction.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.function_search_view_rtl, this);
        ImageView blurBg = (ImageView) view.findViewById(R.id.blur_bg);
        blurBg.setImageDrawable(getBlurBackground());
        container = (RelativeLayout) view.findViewById(R.id.search_container_bg);
        editText = (SuggestedWordSearchEditText) view.findViewById(R.id.search_edit_text);
        backIcon = (AppCompatImageView) view.findViewById(R.id.search_back);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackClick();
            }
        });
        clearIcon = (AppCompatImageView) view.findViewById(R.id.search_clear);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClearClick();
            }
        });
        historyList = (RecyclerView) view.findViewById(R.id.history_rv);
    }

    @Override
    public void resetInput() {
        // Undoes focusInput. Both listeners are removed before the text is cleared, so clearing it
        // does not notify the presenter.
        KeyboardSession.getInstance().clearEditText();
        if (editText != null) {
            editText.setOnEditorActionListener(null);
            editText.removeTextChangedListener(this);
            editText.setText(null);
        }
        // The cursor goes to the end of the field's text before it, and composing is finished, so
        // input resumes there.
        String content = InputController.getInstance().getCurrentContent();
        // With no current content, the cursor and composing state are left alone.
        if (content != null) {
            InputController.getInstance().setSelection(content.length(), content.length());
            InputController.getInstance().finishComposingText();
            InputController.getInstance().refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with presenter.stop in onDetachedFromWindow, so each attach restarts the
        // presenter.
        presenter.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility changes are forwarded, not a parent's. GONE reaches
        // neither onShow nor onHide.
        if (changedView.equals(this)) {
            if (visibility == VISIBLE) {
                presenter.onShow();
                return;
            }
            if (visibility == INVISIBLE) {
                presenter.onHide();
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change made while the watcher is attached notifies the presenter, including
        // programmatic ones such as setSearchContent.
        if (s == null) {
            return;
        }
        presenter.onTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public String getSearchContent() {
        return editText.getText().toString();
    }

    @Override
    public void showClearIcon() {
        clearIcon.setVisibility(VISIBLE);
    }

    @Override
    public void hideClearIcon() {
        clearIcon.setVisibility(GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search action so the field does no default handling. Other
        // actions fall through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            presenter.onEnterClick();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void setSearchContent(String content) {
        editText.setText(content);
    }

    @Override
    public void setSearchHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void setSelection(int pos) {
        editText.setSelection(pos);
    }

    /**
     * Row callbacks from HistoryViewHolder. SearchView implements them by forwarding to the
     * presenter.
     */
    private interface HistoryListener {
        void onRemove(SearchWord w, int pos);

        void onItemClick(SearchWord w);

        void onCopy(SearchWord w);
    }

    /**
     * Holds its own copy of the words and rebinds the whole list on each setWords call.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        private HistoryListener listener;
        private ArrayList<SearchWord> words = new ArrayList<>();
        /**
         * The direction is captured when the adapter is made and used only to mirror the copy
         * icons of new holders. The per-row layout direction is rechecked on each bind.
         */
        private boolean rtl;

        private HistoryAdapter(HistoryListener listener) {
            this.listener = listener;
            Locale locale = LatinSettings.getInstance().getLocale();
            this.rtl = LayoutDirectionUtils.isRtl(getContext(), locale);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            Locale locale = LatinSettings.getInstance().getLocale();
            if (LayoutDirectionUtils.isRtl(holder.itemView.getContext(), locale)) {
                holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            holder.bind(words.get(position), position, listener);
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_search_view_history_item, parent, false);
            return new HistoryViewHolder(item, rtl);
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        /**
         * The list is copied, so later changes to the caller's list do not reach the adapter. A
         * null list throws from addAll.
         */
        public void setWords(List<SearchWord> list) {
            words.clear();
            words.addAll(list);
            notifyDataSetChanged();
        }
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView icon;
        private ImageView removeIcon;
        private ImageView copyIcon;
        private LinearLayout content;

        HistoryViewHolder(View view, boolean rtl) {
            super(view);
            textView = (TextView) view.findViewById(R.id.history_text);
            content = (LinearLayout) view.findViewById(R.id.history_content);
            icon = (ImageView) view.findViewById(R.id.history_icon);
            removeIcon = (ImageView) view.findViewById(R.id.remove);
            copyIcon = (ImageView) view.findViewById(R.id.copy);
            // Rotating 180 degrees around Y mirrors the copy icon for right-to-left text.
            if (rtl) {
                copyIcon.setRotationY(180);
            } else {
                copyIcon.setRotationY(0);
            }
        }

        /**
         * Listeners are replaced on every bind, so a recycled holder reports the word and position
         * of its current row.
         */
        public void bind(SearchWord word, int pos, HistoryListener listener) {
            textView.setText(word.getWord());
            // Type 1 shows the history icon, and any other type, including 0, shows the hot-word
            // icon.
            icon.setImageResource(word.getType() == 1 ? R.drawable.ic_search_record_history : R.drawable.ic_search_record_hotwords);
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(word);
                    }
                }
            });
            // Type 0 rows hide the remove icon and make it unclickable, so the list offers removal
            // only for other types.
            removeIcon.setVisibility(word.getType() == 0 ? View.INVISIBLE : View.VISIBLE);
            removeIcon.setClickable(word.getType() == 0 ? false : true);
            removeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemove(word, pos);
                    }
                }
            });
            copyIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCopy(word);
                    }
                }
            });
        }
    }
}
