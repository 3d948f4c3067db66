/*
 * Shows the sticker panel by placing a Sticker2ContainerLayout inside the fun container's content
 * view. The intent passed to setIntent is given to the layout in onLoad, so it has to be set
 * before then; onDetach clears it. Each refresh reloads the layout and starts a background save
 * for each download group that is not yet installed and can be downloaded.
 */
package ui;

import android.content.Intent;

import app.keyboard.util.AppExecutors;
import app.lottie.EventLogger;
import app.manager.StickerManager;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.Sticker2ContainerLayout;
import com.bralerix.inputmethod.keyboard.StickerAdapter;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;
import com.bralerix.model.Sticker2;
import config.store.ColorArrays;
import config.store.PrefUtils;
import store.StickerUtils;
import base.BaseFunHolder;
import connection.ImeConnection;

public class StickerPanel extends BaseFunHolder implements FunContainerView.FunContainerListener, StickerManager.StickerGroupListener {

    private FunContentView contentView;
    private Sticker2ContainerLayout stickerContainer;

    private Intent intent;

    @Override
    public void onRefresh() {
        ImeConnection connection;
        // With an intent present, the IME connection from EventLogger is turned off during the
        // refresh.
        if (intent != null) {
            connection = EventLogger.getImeConnection();
            if (connection != null) {
                connection.setEnabled(false);
            }
        }
        if (stickerContainer != null) {
            stickerContainer.refresh();
        }

        String[] downLoadGroupKeys = ColorArrays.getDownloadGroupKeys(AppContextHolder.getInstance().getContext());
        if (downLoadGroupKeys != null && downLoadGroupKeys.length > 0) {
            for (String key : downLoadGroupKeys) {
                // A stored state of 1 counts as installed; a missing key reads as 0.
                int state = PrefUtils.getInt(key, 0);
                boolean installed = state == 1;
                if (!installed && StickerUtils.isDownloadable(AppContextHolder.getInstance().getContext(), key)) {
                    // Each task runs on the shared background executor and reports back to this
                    // panel, whose save callbacks do nothing.
                    new StickerManager.SaveStickerGroupTask(AppContextHolder.getInstance().getContext(), key, this)
                            .executeOnExecutor(AppExecutors.getBackgroundExecutor());
                }
            }
        }
    }

    @Override
    public void onDetach() {
        if (stickerContainer != null) {
            stickerContainer.detach();
        }
        intent = null;
    }

    @Override
    protected void onLoad(Object dataHolder) {
        stickerContainer = new Sticker2ContainerLayout(EventLogger.getContext(), intent);
        contentView = ((FunContainerView) container).getContentView();
        contentView.addView(stickerContainer);
    }

    @Override
    protected void onRelease() {
        // The sticker drawable cache is cleared even when no container was created.
        StickerAdapter.clearDrawableCache();
        if (stickerContainer != null) {
            stickerContainer.release();
            stickerContainer.unbind();
        }
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onGroupSaved(Sticker2.StickerGroup group) {

    }

    @Override
    public void onGroupSaveFailed(Sticker2.StickerGroup group) {

    }
}
