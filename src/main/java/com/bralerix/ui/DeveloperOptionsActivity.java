package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import config.store.PrefUtils;

/**
 * Developer options, opened from About while they are on: the switch that turns them off again
 * (pref "pref_developer_options", read by KeyboardSettings.isDeveloperOptions).
 */
public class DeveloperOptionsActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DeveloperOptionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchCompat developerOptions = new SwitchCompat(this);
        developerOptions.setText("Developer Options");
        developerOptions.setChecked(PrefUtils.getBoolean("pref_developer_options", false));
        developerOptions.setOnCheckedChangeListener((button, checked) -> PrefUtils.putBoolean("pref_developer_options", checked));
        setContentView(developerOptions);
    }
}
