package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bralerix.model.Sticker2;
import com.halokeyboard.led.theme.rgb.R;

import app.wallpaper.ui.PopularStickersFragment;
import app.wallpaper.ui.StickerAllFragment;
import app.wallpaper.ui.StickerListFragment;
import app.wallpaper.ui.TrendingStickersFragment;

/**
 * The sticker store: newIntent's page is the push's page, 30 the popular groups (with sticker
 * creation), 31 the trending ones, any other all groups.
 */
public class Sticker2StoreActivity extends BaseActivity {

    /** While true, the list opens its first group once it loads (and clears the flag). */
    public boolean openFirstGroup;

    private StickerListFragment fragment;

    public static Intent newIntent(Context context, int page) {
        return new Intent(context, Sticker2StoreActivity.class).putExtra("page", page);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_home);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        int page = getIntent().getIntExtra("page", 29);
        fragment = (StickerListFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment == null) {
            fragment = page == 30 ? new PopularStickersFragment()
                    : page == 31 ? new TrendingStickersFragment() : StickerAllFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    /** A group removed from the downloads shows as not added. */
    public void onGroupRemoved(Sticker2.StickerGroup group) {
        fragment.onGroupRemoved(group);
    }

    @Override
    protected String getPageName() {
        return "Sticker2StoreActivity";
    }
}
