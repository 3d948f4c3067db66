package com.bralerix.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the app's fragments. onVisibleChanged follows the user-visible hint of pager pages and
 * show / hide of added fragments.
 */
public abstract class BaseFragment extends Fragment {

    private final List<Call<?>> requests = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the action on the main thread after delayMillis. */
    protected void runDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    /** Keeps a request so that it is cancelled when the fragment is destroyed. */
    protected void addRequest(Call<?> call) {
        requests.add(call);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Call<?> call : requests) {
            call.cancel();
        }
        requests.clear();
    }

    /** The page's name for reports. */
    protected String getPageName() {
        return null;
    }

    public String getScreenName() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public void onVisibleChanged(boolean visible) {
    }

    /** Pages with an editable list switch it into and out of edit mode. */
    public void setEditMode(boolean editMode) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed()) {
            onVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }
}
