/*
 * Hosts a sticker list and decides, from stored emoticon keys, whether its panel should be shown.
 * onCreateView finds the RecyclerView, and onViewCreated attaches a vertical list layout and a
 * StickerAdapter. onVisibleChanged forwards visibility to that adapter once it exists.
 */
package app.emoticon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.EmoticonStore;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.ui.BaseFragment;

import java.util.ArrayList;

import adapters.StickerAdapter;

public class EmoticonTabFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    /**
     * Minimum number of default keys; below this count the panel is shown regardless of user keys.
     */
    public final int minCount = 5;

    @Override
    public void onVisibleChanged(boolean show) {
        super.onVisibleChanged(show);
        // Visibility changes that arrive before onViewCreated are dropped, because adapter is
        // still null then.
        if (adapter != null){
            adapter.setVisible(show);
        }
    }

    /**
     * Returns true when the default keys are missing or fewer than minCount, or when the user has
     * any saved keys. For example, 3 default keys and no user keys give true, while 8 default keys
     * and no user keys give false.
     */
    public boolean shouldShowPanel(){
        ArrayList<String> userKeys = EmoticonStore.getUserKeys();
        ArrayList<String> keys = EmoticonStore.loadKeys(true);
        boolean insufficientDefaultData = keys == null || keys.isEmpty() || keys.size() < minCount;
        boolean shouldShowMyEmoticon = userKeys != null && !userKeys.isEmpty();
        return insufficientDefaultData || shouldShowMyEmoticon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_local_recycler_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public String getPageName() {
        // Returns null, so this page reports no name.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new StickerAdapter(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
}
