/*
 * Shows a list of emoticon categories that come from a remote sticker API, followed by five
 * built-in categories read from string-array resources. onViewCreated builds the adapter and then
 * starts loadEmoticons. Each callback that runs while the fragment is attached ends in
 * refreshAdapter, which appends the built-in entries to the shared emoticons list and hands that
 * list to the adapter. onResume and onHiddenChanged share the hasResumed flag: the first showing
 * only sets it, and later showings ask the adapter to refresh. A scroll listener shows a
 * background view during mostly vertical scrolling and fades it out when the scroll state changes.
 */
package app.emoticon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.BaseFragment;
import com.bralerix.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import adapters.EmoticonAdapter;

import retrofit2.Call;
import retrofit2.Response;

public class EmoticonFragment extends BaseFragment {

    private UltimateRecyclerView recyclerView;
    private EmoticonAdapter adapter;
    /**
     * Filled by the request callbacks and extended by refreshAdapter. A successful response can
     * replace it with the server's own list object, so it is not always the instance created in
     * refreshAdapter.
     */
    private ArrayList<EmoticonEntity> emoticons;
    private View scrollBackground;
    /**
     * Set by whichever of onResume or onHiddenChanged(false) runs first. After that, each of them
     * calls notifyDataChanged instead.
     */
    private boolean hasResumed = false;
    /**
     * Appends the categories in a fixed order: face, angry, sad, animal, kissing. Calling it twice
     * on the same list adds five more entries.
     */
    private void addDefaultEmoticons(ArrayList<EmoticonEntity> items, Resources res) {
        items.add(fillStringArray(R.array.emoticon_face,new EmoticonEntity(res.getString(R.string.gif_face),1,R.drawable.emoticon_face)));
        items.add(fillStringArray(R.array.emoticon_angry,new EmoticonEntity(res.getString(R.string.gif_angry),1,R.drawable.emoticon_angry)));
        items.add(fillStringArray(R.array.emoticon_sad,new EmoticonEntity(res.getString(R.string.gif_sad),1,R.drawable.emoticon_sad)));
        items.add(fillStringArray(R.array.emoticon_animal,new EmoticonEntity(res.getString(R.string.gif_animal),1,R.drawable.emoticon_animal)));
        items.add(fillStringArray(R.array.emoticon_kissing,new EmoticonEntity(res.getString(R.string.gif_kissing),1,R.drawable.emoticon_kiss)));
    }

    /**
     * Copies the resource array into the entity's arr only when the array has at least one entry;
     * otherwise arr keeps whatever the constructor left. The same entity is returned either way,
     * so it can be added inline.
     */
    private EmoticonEntity fillStringArray(int iniId,EmoticonEntity emoticonEntity) {
        String[] emoticons = AppContextHolder.getInstance().getContext().getResources().getStringArray(iniId);
        if (emoticons!=null&&emoticons.length>0){
            emoticonEntity.arr = new ArrayList<>(Arrays.asList(emoticons));
        }
        return emoticonEntity;
    }


    /**
     * Must run after onViewCreated has set adapter. A null list, such as one from a success
     * response whose data.list is null, is replaced by an empty one. The adapter therefore always
     * gets at least the built-in categories. Server entries come first, so three fetched items
     * give a list of eight.
     */
    private void refreshAdapter() {
        if (emoticons == null) {
            emoticons = new ArrayList<>();
        }
        addDefaultEmoticons(emoticons, AppContextHolder.getInstance().getContext().getResources());
        adapter.setEmoticons(emoticons);
    }

    /**
     * Guarded because onResume or onHiddenChanged can run before onViewCreated has created the
     * adapter.
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    protected void loadEmoticons() {
        Call<ResultData<EmoticonEntity>> call = RequestManager.getInstance().stickerResourceApi().getEmoticons("1");
        call.enqueue(new RequestManager.RequestCallback<ResultData<EmoticonEntity>>() {
            @Override
            public void onError() {
                super.onError();
                // Drops the result once the fragment is detached or its activity is finishing, so
                // no list or adapter state changes after that point.
                if (getActivity() == null || getActivity().isFinishing() || isDetached() ||
                        !isAdded()) {
                    return;
                }
                // On failure, only the five built-in categories end up in the list.
                if (emoticons != null) {
                    emoticons.clear();
                }
                refreshAdapter();
            }

            @Override
            public void onSuccess(Response<ResultData<EmoticonEntity>> response, ResultData<EmoticonEntity> item) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached() ||
                        !isAdded()) {
                    return;
                }
                if (emoticons != null) {
                    emoticons.clear();
                }
                // Only a response with errorCode 0 and non-null data replaces the list. Any other
                // response leaves the cleared list, which then holds just the defaults.
                if (item != null && item.errorCode == 0 && item.data != null) {
                    emoticons = item.data.list;
                }
                refreshAdapter();
            }
        });
        addRequest(call);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_category, container, false);
        // Kept in a field so onViewCreated can configure its layout manager, adapter and scroll
        // listener.
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden-to-shown change counts like a resume for hasResumed.
        if (!hidden) {
            if (hasResumed) {
                notifyDataChanged();
            } else {
                hasResumed = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            notifyDataChanged();
        } else {
            hasResumed = true;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollBackground = view.findViewById(R.id.view_scroll_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created before loadEmoticons runs because the request callbacks call
        // refreshAdapter, which dereferences it.
        adapter = new EmoticonAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.showProgress();
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change restarts a 3000 ms fade to alpha 0.4, after which the
                // background is set invisible.
                scrollBackground.animate().alpha(0.4f).setDuration(3000)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                scrollBackground.setVisibility(View.INVISIBLE);
                            }
                        });
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive only when vertical movement exceeds horizontal movement. For example,
                // dy=10 and dx=3 give 7, which shows the background; dy=2 and dx=5 give -3, which
                // leaves it as it is.
                final int adjScrollY = Math.abs(dy) - Math.abs(dx);
                if (adjScrollY > 0) {
                    scrollBackground.setVisibility(View.VISIBLE);
                }
            }
        });
        loadEmoticons();
    }

    @Override
    public String getPageName() {
        // Fixed name this page reports through BaseFragment.
        return "sticker_emoticon";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
