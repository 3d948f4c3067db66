/*
 * Builds a fun panel's frame in code. On top is a 40 dp row with the tab indicator filling the
 * width beside two square buttons. Below it a FunContentView takes the remaining height and holds
 * the pager. Callers reach the tabs, buttons and pager by id through find. Each attach to the
 * window calls the listener's onRefresh and each detach calls its onDetach, so the listener must
 * be set before the frame is attached to get the first refresh.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;
import com.bralerix.widget.rtlviewpager.NoneScrollViewPager;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;
import com.halokeyboard.led.theme.rgb.R;

import base.ViewFinder;
import config.store.DimenUtils;

/**
 * The frame of a fun panel: a row of category tabs over the content area with its pager. Its
 * listener is refreshed when the frame is shown and told when it goes.
 */
public class FunContainerView extends LinearLayout {

    private final FunContentView contentView;
    private FunContainerListener listener;

    public FunContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // One height serves the row and both buttons, which come out square.
        int tabHeight = DimenUtils.dpToPx(context, 40f);

        LinearLayout tabRow = new LinearLayout(context);
        RecyclerViewIndicator tabs = new RecyclerViewIndicator(context);
        tabs.setId(R.id.fun_content_tab);
        // Zero width with weight 1 lets the tabs take whatever width the two buttons leave.
        tabRow.addView(tabs, new LayoutParams(0, tabHeight, 1f));
        ImageButton voiceButton = new ImageButton(context);
        voiceButton.setId(R.id.fun_voice_button);
        tabRow.addView(voiceButton, new LayoutParams(tabHeight, tabHeight));
        ImageView moreButton = new ImageView(context);
        moreButton.setId(R.id.emoticon_more);
        tabRow.addView(moreButton, new LayoutParams(tabHeight, tabHeight));
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));

        contentView = new FunContentView(context);
        NoneScrollViewPager pager = new NoneScrollViewPager(context);
        pager.setId(R.id.fun_content_view_pager);
        // Index 0 puts the pager beneath the content view's loading and error views, which that
        // view added first, so they draw over it.
        contentView.addView(pager, 0, new FunContentView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 fills the height below the tab row.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public FunContentView getContentView() {
        return contentView;
    }

    public ViewFinder find(int id) {
        // The lookup runs on each call, over this frame's whole view tree.
        return new ViewFinder(findViewById(id));
    }

    public void setListener(FunContainerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (listener != null) {
            // Called before super so the listener still sees the frame attached.
            listener.onDetach();
        }
        super.onDetachedFromWindow();
    }

    public interface FunContainerListener {
        void onRefresh();

        void onDetach();
    }
}
