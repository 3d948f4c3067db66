/*
 * Shows cool fonts inside a category page. Once the view is built it requests the remote font list
 * and appends the built-in fonts from CoolFontManager, falling back to the built-in fonts alone on
 * error or on an empty reply. A preview asked for before any data arrives is kept in
 * pendingPreview and applied by showFonts when data arrives. After the first showing, each later
 * resume or unhide refreshes the adapter's added state, and a show event is logged once per
 * fragment instance.
 */
package zallerio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.zallerio.model.ZalleRioEntity;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import zallerio.adapter.ZalleRioStoreAdapter;
import app.manager.Analytics;
import app.wallpaper.ui.CategoryFragment;
import event.EventParams;
import fonts.CoolFontManager;

import java.util.List;

import retrofit2.Response;

public class ZalleRioListFragment extends CategoryFragment {

    /**
     * Given to the adapter as its keyword and sent as the analytics "from" value.
     */
    private String source;
    /**
     * Shared by onResume and onHiddenChanged, so whichever runs first only marks the page as
     * shown.
     */
    private boolean resumed = false;
    private ZalleRioStoreAdapter adapter;
    private String pendingPreview;
    /**
     * Keeps the show event to one log per instance.
     */
    private boolean reported = false;

    public static ZalleRioListFragment newInstance() {
        return new ZalleRioListFragment();
    }

    @Override
    public String getScreenName() {
        return "cool_font_page";
    }

    @Override
    protected String getPageName() {
        return "zallerio";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ZalleRioStoreAdapter(getActivity());
        // source is read only here for the adapter, so it has to be set before the view is created
        // to reach it.
        adapter.setKeyword(source);
        recyclerView.setAdapter(adapter);
        recyclerView.showProgress();

        loadFonts();
    }

    /**
     * 显示在线字体列表
     */
    protected void loadFonts() {
        RequestManager.getInstance().stickerResourceApi().getCoolFonts("1").enqueue(new RequestManager.RequestCallback<ResultData<ZalleRioEntity>>() {
            @Override
            public void onError() {
                super.onError();
                showFonts(CoolFontManager.getInstance().getInnerZalleRio());
            }

            @Override
            public void onSuccess(Response<ResultData<ZalleRioEntity>> call, ResultData<ZalleRioEntity> body) {
                ZalleRioEntity entity = body.data;
                if(entity != null) {
                    List<ZalleRioResouce> list = entity.list;
                    if(list != null && !list.isEmpty()) {
                        // Built-in fonts are appended after the remote ones, so remote entries
                        // come first in the list.
                        list.addAll(CoolFontManager.getInstance().getInnerZalleRio());
                        showFonts(list);
                        return;
                    }
                }
                showFonts(CoolFontManager.getInstance().getInnerZalleRio());
            }
        });
    }

    public void scrollToPreview(String preview) {
        // With nothing to search yet, the request is saved for later; an empty preview also
        // replaces any earlier pending one, which clears it.
        if(TextUtils.isEmpty(preview) || adapter == null || adapter.getDataItemCount() <= 0) {
            pendingPreview = preview;
            return;
        }
        // index counts the entries before the first match and ends equal to the list size when
        // none match; a preview matching the third font gives index 2.
        int index = 0;
        List<ZalleRioResouce> list = adapter.getResources();
        if(list != null && !list.isEmpty()) {
            for(ZalleRioResouce res : list) {
                if(preview.equals(res.mPreview)) {
                    break;
                }
                ++index;
            }
        }
        // Index 0 means the match is already the top row, or the list was empty, and an index
        // past the end means no font matched, so there is nothing to scroll.
        if(index == 0 || index >= list.size()) {
            return;
        }
        if(recyclerView != null) {
            recyclerView.getRecyclerView().scrollToPosition(index);
        }
    }

    /**
     * Each data update retries the pending preview; pendingPreview is not reset after a scroll, so
     * later updates scroll to it again.
     */
    public void showFonts(List<ZalleRioResouce> fonts) {
        if(adapter != null) {
            adapter.setData(fonts);
        }
        scrollToPreview(pendingPreview);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (resumed) {
                refreshAdapter();
            } else {
                resumed = true;
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshAddedState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumed) {
            refreshAdapter();
        } else {
            resumed = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && !reported) {
            EventParams.EventParamsBuilder paramsBuilder = EventParams.builder();
            paramsBuilder.put("from", source);
            Analytics.getInstance().logEvent("e_app_cool_font_show", paramsBuilder.build(), 2);
            reported = true;
        }
    }

}
