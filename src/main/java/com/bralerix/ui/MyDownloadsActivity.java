package com.bralerix.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.halokeyboard.led.theme.rgb.R;

import app.wallpaper.ui.StickerManagementFragment;
import zallerio.ZalleRioManageFragment;

/**
 * "My downloads": the sticker groups the user has, to reorder or remove (StickerManagementFragment),
 * and the added cool fonts, to apply or, in edit mode, remove (ZalleRioManageFragment).
 */
public class MyDownloadsActivity extends BaseActivity {

    private boolean editing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downloads);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        ZalleRioManageFragment fonts = savedInstanceState == null ? new ZalleRioManageFragment()
                : (ZalleRioManageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        findViewById(R.id.tv_edit).setOnClickListener(v -> fonts.setEditMode(editing = !editing));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, new StickerManagementFragment())
                    .add(R.id.fragment_container, fonts).commit();
        }
    }

    @Override
    protected String getPageName() {
        return "MyDownloadsActivity";
    }
}
