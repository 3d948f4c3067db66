/*
 * Lists the default font followed by the fonts the user has added, each with an apply button that
 * becomes a delete icon in editing mode. Items are loaded once from CoolFontManager when the
 * adapter is built. Applying goes through the manager and, on success, opens the try screen and
 * logs an event; deleting removes the font from both the manager and the local list. Whenever only
 * one item would remain, the list is emptied instead, and OnVisibilityChangeListener receives
 * VISIBLE in that case and GONE otherwise.
 */
package zallerio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.bralerix.ui.KeyboardNewTryActivity;

import app.holder.ItemHolder;

import fonts.CoolFontManager;

import app.manager.Analytics;

import config.store.DimenUtils;

import event.EventParams;

import java.util.ArrayList;
import java.util.List;

public class ZalleRioManageAdapter extends RecyclerView.Adapter {
    ArrayList<ZalleRioResouce> items = new ArrayList<>();
    private final int buttonWidth;
    private final String applyText;
    private final String appliedText;
    private boolean editing;
    private Context context;

    private OnVisibilityChangeListener listener;

    public ZalleRioManageAdapter(Context context, OnVisibilityChangeListener listener) {
        // The listener must be assigned before loadItems runs at the end of the constructor, since
        // loadItems reports its visibility result to it.
        this.listener = listener;
        this.context = context;
        applyText = context.getResources().getString(R.string.action_apply_title);
        appliedText = context.getResources().getString(R.string.action_applied_title);
        Paint p = new Paint();
        p.setTextSize(DimenUtils.sp(context, 10));
        int buttonWidthApply = (int) p.measureText(applyText);
        int buttonWidthApplied = (int) p.measureText(appliedText);
        // Both labels are measured at 10sp, and the wider one plus 16dp of padding becomes a
        // single fixed width, so a button keeps its size when its label switches between the apply
        // and applied texts.
        buttonWidth = Math.max(buttonWidthApply, buttonWidthApplied) + DimenUtils.dp(context, 16);
        loadItems();
    }

    /**
     * The current font is read again on every bind, and only the row whose resource equals it gets
     * the applied background and label. The row previewing "Default" never shows a delete icon and
     * hides its button while editing. Other rows trade the button for the delete icon while
     * editing. INVISIBLE keeps the icon's layout space, whereas GONE drops it.
     */
    private void bindItem(ItemHolder holder, int position) {
        ZalleRioResouce resouce = items.get(position);
        holder.titleText.setText(resouce.getPreview());
        ZalleRioResouce currentFont = CoolFontManager.getInstance().getCurrentFont();
        if (currentFont != null && currentFont.equals(resouce)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.sticker2_store_added_btn_bg);
            holder.addText.setBackgroundDrawable(drawable);

            holder.addText.setText(appliedText);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.sticker2_store_add_btn_bg);
            holder.addText.setBackgroundDrawable(drawable);

            holder.addText.setText(applyText);
        }
        holder.addText.setWidth(buttonWidth);
        if ("Default".equals(resouce.getPreview())) {
            if (editing) {
                holder.addText.setVisibility(View.GONE);
            } else {
                holder.addText.setVisibility(View.VISIBLE);
            }
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        } else {
            if (editing) {
                holder.addText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setImageResource(R.drawable.menu_mine_delete);
            } else {
                holder.addText.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            }
        }
        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyFont's boolean result gates the whole branch, so a failed apply leaves the
                // rows unchanged and logs nothing.
                if (CoolFontManager.getInstance().applyFont(context, resouce)) {
                    // The try screen opens only when applyFont reports success. position is the one
                    // captured when this row was bound.
                    holder.addText.getContext().startActivity(KeyboardNewTryActivity.createIntent(holder.addText.getContext(), true));
                    // apply, refresh
                    notifyDataSetChanged();
                    EventParams.EventParamsBuilder paramsBuilder = EventParams.builder();
                    paramsBuilder.put("name", resouce.getPreview());
                    Analytics.getInstance().logEventFiltered("manage_cool_font_apply", paramsBuilder.build(), 2);
                }
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentFont is the value captured when this row was bound. If it matches the
                // deleted font by preview text, the font named "default" is applied first, so the
                // removed font does not stay applied.
                if (currentFont != null && !TextUtils.isEmpty(currentFont.mPreview)
                        && currentFont.mPreview.equals(resouce.mPreview)) {
                    CoolFontManager.getInstance().applyFont(context, CoolFontManager.getInstance().getFontByName("default"));
                }

                EventParams.EventParamsBuilder paramsBuilder = EventParams.builder();
                paramsBuilder.put("name", resouce.getPreview());
                Analytics.getInstance().logEventFiltered("manage_cool_font_delete", paramsBuilder.build(), 2);
                CoolFontManager.getInstance().removeFont(resouce);
                boolean hasFonts = true;
                items.remove(resouce);
                // have no font, clear default
                if (items.isEmpty() || items.size() == 1) {
                    hasFonts = false;
                    items.clear();
                }

                if (listener != null) {
                    listener.onVisibilityChanged(hasFonts ? View.GONE : View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The default font goes at index 0 only if the manager finds it, followed by the added fonts.
     * With the default and no added fonts, size is 1, so the list is cleared and the listener gets
     * VISIBLE. With neither, size is 0 and the listener gets GONE.
     */
    private void loadItems() {
        items.clear();
        List<ZalleRioResouce> addedList = CoolFontManager.getInstance().getAddedFonts();
        ZalleRioResouce defaultFont = CoolFontManager.getInstance().getFontByName("default");
        if (defaultFont != null) {
            items.add(0, defaultFont);
        }
        items.addAll(addedList);
        boolean onlyDefault = false;
        // only the default font, clear it
        if (items.size() == 1) {
            onlyDefault = true;
            items.clear();
        }

        if (listener != null) {
            listener.onVisibilityChanged(onlyDefault ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebinds every row so each one switches between its button and its delete icon according to
     * the new flag.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemHolder && items != null && position <= items.size()) {
            bindItem((ItemHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent's context is used only when none was supplied to the constructor.
        if (context == null) {
            context = viewGroup.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sticker_download_zallerio, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEditing() {
        return editing;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }
}
