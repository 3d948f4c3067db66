/*
 * Builds the user settings screen in code, as a vertical RecyclerView with no layout file, filled
 * through a SettingsAdapter with six rows. Each row pairs the same icon with a localized title and
 * a click listener that starts its screen. Four screens are opened by plain class intents;
 * feedback and about use their own intent factories. The list is rebuilt each time the view is
 * created, so no row state carries over between view lifecycles.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.ui.AboutActivity;
import com.bralerix.ui.FeedbackActivity;
import com.bralerix.ui.LanguageChooserActivity;
import com.bralerix.ui.MyDownloadsActivity;
import com.bralerix.ui.RateActivity;
import com.bralerix.ui.SettingsActivity;
import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;
import java.util.List;

import app.home.SettingItem;
import app.home.SettingsAdapter;

/**
 * The user settings page: one row per screen it opens.
 */
public class UserSettingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is itself the fragment's root view, so container is not used and
        // nothing is attached here; the fragment framework adds the returned view.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        SettingsAdapter adapter = new SettingsAdapter();
        List<SettingItem> items = new ArrayList<>();
        // Rows appear in the order of these add calls. getString needs the fragment attached,
        // which holds during onCreateView.
        items.add(new SettingItem(R.drawable.ic_setting_item, getString(R.string.keyboard_settings_title),
                v -> startActivity(new Intent(v.getContext(), SettingsActivity.class))));
        items.add(new SettingItem(R.drawable.ic_setting_item, getString(R.string.language_selection_title),
                v -> startActivity(new Intent(v.getContext(), LanguageChooserActivity.class))));
        items.add(new SettingItem(R.drawable.ic_setting_item, getString(R.string.my_downloads_title),
                v -> startActivity(new Intent(v.getContext(), MyDownloadsActivity.class))));
        items.add(new SettingItem(R.drawable.ic_setting_item, getString(R.string.button_rate),
                v -> startActivity(new Intent(v.getContext(), RateActivity.class))));
        items.add(new SettingItem(R.drawable.ic_setting_item, getString(R.string.title_feedback),
                v -> startActivity(FeedbackActivity.IntentFactory.createIntent(v.getContext()))));
        items.add(new SettingItem(R.drawable.ic_setting_item, getString(R.string.about_title),
                v -> startActivity(AboutActivity.createIntent(v.getContext()))));
        // The items go to the adapter before the adapter is set on the list, so the first layout
        // already has all six rows.
        adapter.setItems(items);
        list.setAdapter(adapter);
        return list;
    }
}
