/*
 * Binds keyboard menu rows from a list of Item entries, where onBindViewHolder sends action items
 * and font items to separate binders through the same holder type. An action row runs the item's
 * own onClick, hides the input window, logs the menu panel as closed and calls onItemActionDone. A
 * font row marks the font whose preview matches CoolFontManager's current font. In the "popular"
 * category a tap opens NavigationActivity for that font. In any other category a tap applies the
 * font and, on success, rebinds and logs the panel close 300 ms later. onItemActionDone and
 * onFontSelected are empty hooks for subclasses.
 */
package zallerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.zallerio.model.ZalleRioActionItem;
import com.bralerix.zallerio.model.ZalleRioItem;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.menu.model.Item;

import app.holder.FontViewHolder;

import app.lottie.EventLogger;

import fonts.CoolFontManager;

import keyboard.theme.ThemeManager;

import panel.PanelType;

import config.store.DimenUtils;

import java.util.List;

public class ZalleRioMenuAdapter extends RecyclerView.Adapter<FontViewHolder> {
    private final List<Item> items;
    private final String category;
    private final String themeName;

    public ZalleRioMenuAdapter(List<Item> items, String category) {
        this.items = items;
        this.category = category;
        this.themeName = ThemeManager.getInstance().getCurrentTheme().getDisplayName();
    }

    private void onActionItemClick(ZalleRioActionItem item, FontViewHolder holder, View v) {
        item.onClick(holder.itemView.getContext());
        LatinIME.getInstance().hideWindow();
        EventLogger.closePanel(PanelType.BOARD_MENU);
        onItemActionDone();
    }

    /**
     * Runs last in an action-item click, after the item has handled the click and the input window
     * has been hidden.
     */
    protected void onItemActionDone() {}

    private void bindActionItem(FontViewHolder holder, ZalleRioActionItem item) {
        item.bind(holder);
        holder.itemView.setOnClickListener(v -> onActionItemClick(item, holder, v));
    }

    /**
     * Called after a "popular" font opens the navigation screen, or after applyFont succeeds in
     * other categories. It is not called when applyFont returns false or when the row has no font.
     */
    protected void onFontSelected(ZalleRioResouce font) {}

    private void bindFontItem(FontViewHolder holder, ZalleRioItem item) {
        // These visibilities are set on every bind because the same holder type also displays
        // action items, and a recycled holder may still carry that row's state.
        holder.previewText.setVisibility(View.VISIBLE);
        holder.actionIcon.setVisibility(View.GONE);
        holder.actionBackground.setVisibility(View.GONE);
        ZalleRioResouce font = item.getZalleRioResouce();
        ThemeManager.getInstance().getInt("colorSuggested", 0);
        holder.previewText.setTextColor(Color.WHITE);
        if (font != null) {
            holder.previewText.setText(font.getPreview());
            ZalleRioResouce currentFont = CoolFontManager.getInstance().getCurrentFont();
            if (currentFont != null && !TextUtils.isEmpty(currentFont.mPreview)
                    && currentFont.mPreview.equals(font.mPreview)) {
                // current font
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.previewText.setBackgroundResource(R.drawable.btn_zallerio_menu_selected);
            } else {
                holder.previewText.setBackgroundResource(R.drawable.btn_zallerio_menu_unselected);
                Drawable drawable = holder.previewText.getBackground();
                // The 1dp white outline is set only when the unselected background inflates as a
                // GradientDrawable; any other drawable keeps its own look.
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setStroke(DimenUtils.dp(holder.previewText.getContext(), 1), Color.WHITE);
                }
                holder.selectIcon.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a font resource ignore taps entirely.
                if (font == null){
                    return;
                }
                if ("popular".equals(category)) {
                    Context context = holder.previewText.getContext();
                    Intent intent = NavigationActivity.createIntent(context, "kb_cool_font_recom");
                    intent.setClass(context, NavigationActivity.class);
                    intent.putExtra("from_font", true);
                    intent.putExtra("cool_font_res_preview", font.getPreview());
                    // Views here are inflated from the LatinIME service, so this context is not an
                    // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start an activity
                    // from it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    onFontSelected(font);
                    return;
                }

                // The rebind happens at once, so the selected marker moves immediately, while the
                // panel-close event is posted on the preview view to run 300 ms later.
                if (CoolFontManager.getInstance().applyFont(holder.previewText.getContext(), font)) {
                    notifyDataSetChanged();
                    holder.previewText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventLogger.closePanel(PanelType.BOARD_MENU);
                        }
                    }, 300);
                    onFontSelected(font);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        Item item = items.get(position);

        if (item instanceof ZalleRioActionItem) {
            bindActionItem(holder, (ZalleRioActionItem) item);
        }
        if (item instanceof ZalleRioItem) {
            bindFontItem(holder, (ZalleRioItem) item);
        }
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the LatinIME instance rather than the parent, so every row's
        // views take the input method service as their context.
        return FontViewHolder.create(LayoutInflater.from(LatinIME.getInstance()), parent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public List<Item> getItems() {
        return items;
    }
}
