/*
 * Backs a store list on top of AutoMoreRecyclerView.Adapter. setData replaces the resource list,
 * then refreshAddedState sets each resource's added flag from CoolFontManager's added fonts and
 * rebinds. Each row shows the resource id and a button styled by state: resources with isRes set
 * show "Added", added ones show "DELETE", and the rest show "Add". Tapping anywhere on a row logs
 * an analytics event and opens ZalleRioContentActivity for that resource; the button has no
 * listener of its own here.
 */
package zallerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.zallerio.ZalleRioContentActivity;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.bralerix.widget.AutoMoreRecyclerView;

import app.holder.ItemHolder;

import fonts.CoolFontManager;

import app.manager.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ZalleRioStoreAdapter extends AutoMoreRecyclerView.Adapter {
    private List<ZalleRioResouce> resources;
    private Context context;
    private final String addText;
    private final String addedText;
    private String keyword;

    public ZalleRioStoreAdapter(Context context) {
        this.context = context;
        // This list is created once and only changed in place, so getResources hands out the same
        // list the rows are bound from.
        this.resources = new ArrayList<>();
        addText = "Add";
        addedText = "Added";
    }

    /**
     * A null argument leaves the list empty; refreshAddedState still runs and notifies, so the
     * rows clear either way.
     */
    public void setData(List<ZalleRioResouce> items) {
        this.resources.clear();
        if (items != null) {
            this.resources.addAll(items);
        }
        refreshAddedState();
    }

    /**
     * Marks each resource as added or not, based on the fonts already added.
     */
    public void refreshAddedState() {
        // An empty resource list skips the marking but still notifies. When the manager has no
        // added fonts, every resource is reset to not added, so flags from an earlier refresh do
        // not linger.
        if (!resources.isEmpty()) {
            List<ZalleRioResouce> addedList = CoolFontManager.getInstance().getAddedFonts();
            if (!addedList.isEmpty()) {
                for (ZalleRioResouce res : resources) {
                    // Matching relies on ZalleRioResouce.equals against the manager's added list.
                    if (addedList.contains(res)) {
                        res.setAdded(true);
                    } else {
                        res.setAdded(false);
                    }
                }
            } else {
                for (ZalleRioResouce res : resources) {
                    res.setAdded(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<ZalleRioResouce> getResources() {
        return resources;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater li, ViewGroup parent, int viewType) {
        View view = li.inflate(R.layout.sticker_store_zallerio, parent, false);
        return new ItemHolder(view);
    }

    private void openDetail(ZalleRioResouce resouce, View v) {
        Analytics.getInstance().logEvent("sticker_zallerio_detail_enter", 2);
        context.startActivity(ZalleRioContentActivity.createIntent(context, resouce));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (resources == null || position > resources.size())
            return;
        final ZalleRioResouce resource = resources.get(position);
        final ItemHolder holder = (ItemHolder) viewHolder;
        holder.titleText.setText(resource.getId());
        // isRes is checked before isAdded, so a resource with isRes set always shows the "Added"
        // style whatever its added flag says.
        if (resource.isRes) {
            // Each branch clears the paint's shader, since a recycled holder's TextView paint may
            // still carry one from an earlier bind.
            holder.addText.getPaint().setShader(null);
            holder.addText.setText(addedText);
            holder.addText.setTextColor(Color.parseColor("#ffffff"));
            holder.addText.setBackgroundResource(R.drawable.sticker2_store_added_pre_bg);
        } else {
            if (resource.isAdded()) {
                holder.addText.getPaint().setShader(null);
                holder.addText.setText("DELETE");
                holder.addText.setTextColor(Color.parseColor("#FFCF25FF"));
                holder.addText.setBackgroundResource(R.drawable.sticker2_store_added_btn_bg);
            } else {
                holder.addText.getPaint().setShader(null);
                holder.addText.setText(addText);
                holder.addText.setTextColor(Color.parseColor("#ffffff"));
                Drawable drawable = context.getResources().getDrawable(R.drawable.sticker2_store_add_btn_bg);
                holder.addText.setBackgroundDrawable(drawable);
            }
        }
        // The listener goes on the whole row, so tapping the button also opens the detail screen.
        holder.itemView.setOnClickListener(v -> openDetail(resource, v));
    }

    @Override
    public int getDataItemCount() {
        return resources.size();
    }
}
