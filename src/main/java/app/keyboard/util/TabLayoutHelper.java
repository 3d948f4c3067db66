/*
 * Gives each tab of a material TabLayout a custom view from design_layout_tab and colours the
 * android.R.id.text1 view inside it according to selection. initTabs must run first, since the
 * other methods only touch tabs that already have a custom view. The colour arguments are colour
 * resource ids resolved through Resources.getColor, not colour values. setTabClickListeners
 * attaches click handling to each tab's container and can mark one unselected tab with a fixed
 * highlight colour; setSelectedTab calls it without a listener.
 */
package app.keyboard.util;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.halokeyboard.led.theme.rgb.R;

public class TabLayoutHelper {

    public static void initTabs(@NonNull TabLayout tabLayout, int selectColor, int unSelectColor) {
        int tabCount = tabLayout.getTabCount();

        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab's id becomes its position, so getId maps a tab back to its index.
                tab.setId(i);
                tab.setCustomView(R.layout.design_layout_tab);
            }
        }
        updateTabTextColors(tabLayout, selectColor, unSelectColor);
    }

    public static void updateTabTextColors(@NonNull TabLayout tabLayout, int selectColor, int unSelectColor) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                // The custom layout must contain a TextView with id android.R.id.text1, otherwise
                // setTextColor below is called on null.
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);

                if (tab.isSelected()) {
                    // selectColor and unSelectColor are looked up as resource ids, so raw colour
                    // ints cannot be passed here.
                    tabTextView.setTextColor(tabLayout.getContext().getResources().getColor(selectColor));
                } else {
                    tabTextView.setTextColor(tabLayout.getContext().getResources().getColor(unSelectColor));
                }
            }
        }
    }

    public static void setTabClickListeners(@NonNull TabLayout tabLayout, View.OnClickListener clickListener, int selectedIndex) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);

                View tabView = null;
                // The listener goes on the custom view's parent, the tab's own view, so the whole
                // tab area responds; with a null listener no handler is installed.
                if (clickListener != null && tab.getCustomView().getParent() != null) {
                    if (tab.getCustomView().getParent() instanceof View) {
                        tabView = (View)tab.getCustomView().getParent();
                        if (tabView != null) {
                            final TabLayout.Tab finalTab = tab;
                            tabView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Selecting first means the tab layout's selection is already
                                    // updated when the forwarded listener runs.
                                    finalTab.select();
                                    clickListener.onClick(view);
                                }
                            });
                        }

                    }
                }

                // Selection takes precedence: the selectedIndex highlight applies only when that
                // tab is not the selected one, and both other colours come from fixed colour
                // resources rather than parameters.
                if (tab.isSelected()) {
                    tabTextView.setTextColor(tabLayout.getContext().getResources().getColor(R.color.tab_text_selected_color));
                } else {
                    // With selectedIndex out of range, such as -1, no tab gets the highlight.
                    if (selectedIndex == i) {
                        tabTextView.setTextColor(Color.parseColor("#FFCF25FF"));
                    } else {
                        tabTextView.setTextColor(tabLayout.getContext().getResources().getColor(R.color.tab_text_normal_color));
                    }
                }
            }
        }
    }

    public static void setTabsClickable(TabLayout tabLayout, boolean clickable, int selectColor, int unSelectColor) {
        if (tabLayout == null) {
            return;
        }
        // The first child is treated as the strip holding the tab views; if it is not a
        // LinearLayout, clickability is left unchanged but colours are still refreshed.
        if (tabLayout.getChildAt(0) == null) {
            return;
        }

        if (tabLayout.getChildAt(0) instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View tab = linearLayout.getChildAt(i);
                if (tab != null) {
                    tab.setClickable(clickable);
                }
            }
        }

        updateTabTextColors(tabLayout, selectColor, unSelectColor);
    }

    public static void setSelectedTab(@NonNull TabLayout tabLayout, int selectedIndex) {
        // Only recolours tabs to mark selectedIndex; it installs no listeners and does not call
        // select on that tab.
        setTabClickListeners(tabLayout, null, selectedIndex);
    }
}
