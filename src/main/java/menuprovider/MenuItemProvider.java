/*
 * Builds the keyboard menu's four entries in a fixed order: layout, language, clipboard and theme.
 * The first three ask the event logger to show their board panel. The theme entry instead opens
 * the navigation activity from the pop container's context, passing "kb_menu" as its source.
 */
package menuprovider;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;

import app.lottie.EventLogger;
import menuitem.MenuItem2;
import panel.PanelType;

/**
 * The keyboard menu's entries: the layout board, the language board, the clipboard board and the app's themes.
 */
public class MenuItemProvider {

    private final ViewGroup popContainer;

    public MenuItemProvider(ViewGroup popContainer) {
        this.popContainer = popContainer;
    }

    /**
     * A new list with new entries is built on every call, titles read from the given context's
     * strings.
     */
    public ArrayList<MenuItem2> getItems(Context context) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2(context.getString(R.string.layout), item -> EventLogger.showPanel(PanelType.BOARD_LAYOUT)));
        items.add(new MenuItem2(context.getString(R.string.language_selection_title), item -> EventLogger.showPanel(PanelType.BOARD_LANGUAGE)));
        items.add(new MenuItem2(context.getString(R.string.clipboard), item -> EventLogger.showPanel(PanelType.BOARD_CLIPBOARD)));
        items.add(new MenuItem2(context.getString(R.string.theme), item -> {
            Intent intent = NavigationActivity.createIntent(popContainer.getContext(), "kb_menu");
            // startActivity from a context that is not an activity needs a new task; the flag
            // keeps the launch working whatever context the container holds.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            popContainer.getContext().startActivity(intent);
        }));
        return items;
    }
}
