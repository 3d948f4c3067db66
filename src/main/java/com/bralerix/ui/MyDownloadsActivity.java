package com.bralerix.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.halokeyboard.led.theme.rgb.R;

import app.wallpaper.ui.StickerManagementFragment;

/**
 * "My downloads": the sticker groups the user has, to reorder or remove (StickerManagementFragment).
 */
public class MyDownloadsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_home);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, new StickerManagementFragment()).commit();
    }

    @Override
    protected String getPageName() {
        return "MyDownloadsActivity";
    }
}
