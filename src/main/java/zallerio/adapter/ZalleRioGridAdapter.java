/*
 * Shows a grid of font previews from the array CoolFontManager returns, read once in the
 * constructor, and checks the row whose preview text equals the style ZalleRio reports, or the
 * "Default" row when that style is empty. Tapping a row stores that row's preview as the new style
 * through ZalleRio and then rebinds every row, so each bind reads the style again and the check
 * mark follows the stored value.
 */
package zallerio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.bralerix.modularization.ZalleRio;

import fonts.CoolFontManager;

import keyboard.theme.ThemeManager;

public class ZalleRioGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ZalleRioResouce[] fonts;

    public ZalleRioGridAdapter(Context context) {
        this.context = context;
        // The array reference is taken only here; getItemCount uses its length and
        // onBindViewHolder indexes it by adapter position.
        fonts = CoolFontManager.getInstance().getFonts();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cool_font_grid_item, parent, false);
        return new GridViewHolder(v);
    }

    /**
     * Tapping the row that is already checked does nothing, because its preview equals the stored
     * style; any other row writes its preview and resource, then refreshes all rows.
     */
    private void applyFont(ZalleRioResouce resouce, View v) {
        String style = ZalleRio.getInstance().getZalleRioStyle();
        if (resouce.getPreview().equals(style)) {
            return;
        }

        ZalleRio.getInstance().writeZalleRioStyle(context, resouce.getPreview(), resouce);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        TextView preview = view.findViewById(R.id.cool_font_preview);
        preview.setTextColor(ThemeManager.getInstance().getInt("colorSuggested", 0));
        AppCompatImageView selected = view.findViewById(R.id.selected);
        ZalleRioResouce fontResouce = fonts[position];
        preview.setText(fontResouce.getPreview());
        String style = ZalleRio.getInstance().getZalleRioStyle();
        // With a stored style, only the row whose preview equals it is checked; with a null or
        // empty style, the row whose preview is "Default" is checked instead. The && pairs bind
        // before the ||, so the two cases stay separate.
        if (!TextUtils.isEmpty(style) && style.equals(fontResouce.getPreview()) || TextUtils.isEmpty(style) && "Default".equals(fontResouce.getPreview())) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.GONE);
        }
        // The write rebinds every row, so the check mark moves to the tapped font.
        view.setOnClickListener(v -> applyFont(fontResouce, v));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    private static class GridViewHolder extends RecyclerView.ViewHolder {

        public GridViewHolder(View v) {
            super(v);
        }
    }
}
