/*
 * Holds the four views of one font list row so that an adapter can bind them without looking them
 * up again. The static create method inflates the row layout into the parent's layout parameters
 * and wraps it in a new holder.
 */
package app.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

public class FontViewHolder extends RecyclerView.ViewHolder {
    public final TextView previewText;
    public final ImageView actionBackground;
    public final ImageView actionIcon;
    public final ImageView selectIcon;

    public FontViewHolder(@NonNull View itemView) {
        super(itemView);
        previewText = itemView.findViewById(R.id.tvPreview);
        actionBackground = itemView.findViewById(R.id.ivActionBg);
        actionIcon = itemView.findViewById(R.id.ivAction);
        selectIcon = itemView.findViewById(R.id.ivSelect);
    }

    public static FontViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views to itself.
        return new FontViewHolder(inflater.inflate(R.layout.menu_zallerio_item, parent, false));
    }
}
