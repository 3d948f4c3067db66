/*
 * Adapter for a flat settings list. setItems copies the given SettingItem list into the adapter's
 * own list and refreshes every row. Each row is bound by SettingViewHolder, which sets the title,
 * the icon and the click handler from its item.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>  {

    private List <SettingItem> items = new ArrayList <>();
    /**
     * Used only while setItems replaces the list contents.
     */
    private final Object lock = new Object();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SettingViewHolder(layoutInflater.inflate(R.layout.item_user_mine_setting,
                parent, false));
    }

    public void setItems(List <SettingItem> items) {
        // A null list is ignored and the current rows stay.
        if (null == items) {
            return;
        }
        synchronized (lock) {
            // The items are copied, so later changes to the caller's list do not reach the adapter
            // until setItems is called again.
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder viewHolder = (SettingViewHolder) holder;
        SettingItem item = items.get(position);
        viewHolder.bind(item);
    }

    final class SettingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView icon;
        private ConstraintLayout rootLayout;

        SettingViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_item_setting);
            titleView = itemView.findViewById(R.id.tv_item_setting);
            rootLayout = itemView.findViewById(R.id.root_layout);

        }

        public void bind(SettingItem item) {
            if (item == null) {
                return;
            }
            // The handler goes on the whole row and replaces any handler left from the holder's
            // earlier binding.
            itemView.setOnClickListener(item.getClickListener());
            titleView.setText(item.getTitle());
            icon.setImageResource(item.getIconRes());
            Drawable drawable = icon.getDrawable();
            icon.setImageDrawable(drawable);
        }
    }
}
