/*
 * Builds and runs a keyboard panel that shows a themed menu with a title, a back button and a
 * pop-view tab area. onCreate fetches a size store from the state service. onCreateView inflates
 * the layout, colors its views from the current theme and hooks a background size handler into an
 * input panel controller. onResume and onPause track whether the panel is active. The size store
 * and size handler are shared between these callbacks, so onResume depends on onCreate and
 * onCreateView having run first. Back presses and the back button both go through closeMenu.
 */
package board;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.icon.StateService;
import app.keyboard.view2.KeyboardBackgroundView;
import app.lottie.EventLogger;
import service.ServiceLocator;
import service.ServiceType;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.menu.view.pop.PopViewGroup;
import state.SizeStore;
import keyboard.theme.ThemeManager;
import module.BaseBoardModule;
import panel.PanelType;
import popup2.PopView;
import pipeline.InputPanelController;
import popview.DefaultPopView;

/**
 * @desc The board layout module
 */
public class BoardLayoutModule extends BaseBoardModule {

    /**
     * Protected so a subclass can supply another PopView; onCreateView shows it inside
     * popContainer.
     */
    protected PopView tabController = new DefaultPopView();

    private PopViewGroup popContainer;
    private AppCompatTextView titleView;
    private View contentView;
    private InputPanelController layoutPresenter;
    private KeyboardBackgroundView sizeHandler;
    private SizeStore sizeStore;
    /**
     * Set true in onResume and false in onPause; isActive reports it.
     */
    private boolean resumed;

    @Override
    public void onCreate(Intent intent) {
        super.onCreate(intent);
        StateService stateService = (StateService) ServiceLocator.getService(ServiceType.SERVICE_STATE);
        sizeStore = stateService.getSizeStore("BoardLayoutModule", "KeyboardSize");
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Themed app context for inflating the layout
        Context context = EventLogger.getAppContext();
        // Sets the theme on the app context returned by EventLogger, so the inflater below
        // resolves theme attributes from AppTheme.
        context.setTheme(R.style.AppTheme);

        RelativeLayout root = new RelativeLayout(context);
        // With a non-null root, inflate attaches the layout to root and returns root itself, so
        // contentView and root are the same view.
        contentView = LayoutInflater.from(context).inflate(R.layout.board_layout_module, root);
        // Must run before the title is set and the tab controller is shown, since it assigns
        // titleView and popContainer.
        bindViews();

        sizeHandler = new KeyboardBackgroundView();

        layoutPresenter = new InputPanelController(root);
        layoutPresenter.attach(sizeHandler)
                .setListener(null);

        // Bind title
        String text = context.getResources().getString(R.string.layout);
        titleView.setText(text);

        // Show TabController
        tabController.show(context, popContainer, R.id.tab_animation_container, text);

        return root;
    }

    @Override
    public void onDestroy() {

        if (layoutPresenter != null)
            layoutPresenter.release();
        // Releases the store only when it has a non-empty name, and nulls the field so a repeated
        // onDestroy does not release it twice.
        if (sizeStore != null && !TextUtils.isEmpty(sizeStore.getName())) {
            sizeStore.release();
            sizeStore = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        resumed = true;

        // A non-null "reset_size_pipeline" entry asks for a one-time height reset; writing null
        // afterwards clears it, so later resumes only update the background.
        if (sizeStore.get("reset_size_pipeline") != null) {
            sizeHandler.resetBackgroundHeight();
            sizeStore.put("reset_size_pipeline", null);
        }
        sizeHandler.updateBackground();
    }

    @Override
    public boolean isActive() {
        return resumed;
    }

    @Override
    public boolean onBackPressed() {
        closeMenu();
        // Returning true marks the back press as handled once the menu closes.
        return true;
    }

    private void closeMenu() {
        if (tabController != null && popContainer != null){
            tabController.dismiss(popContainer);
        }
        // Runs whether or not a dismiss happened above.
        EventLogger.closePanel(PanelType.BOARD_LAYOUT);
    }

    private void bindViews(){
        View menuView = contentView.findViewById(R.id.main_menu);
        // The "Dolomite" theme gets a fixed translucent white menu background
        if("Dolomite".equals(ThemeManager.getInstance().getCurrentTheme() != null ?
                ThemeManager.getInstance().getCurrentTheme().getDisplayName() : null)) {
            menuView.setBackgroundColor(0x33FFFFFF);
        }else {
            menuView.setBackgroundColor(ThemeManager.getInstance().getInt("colorMenuBgMask", 0x33000000));
        }
        // Falls back to 0 when the theme has no colorSuggested; this one color tints the back
        // icon, the divider and the title.
        int textColor = ThemeManager.getInstance().getInt("colorSuggested", 0);
        popContainer = contentView.findViewById(R.id.pop_container);
        AppCompatImageView backView = contentView.findViewById(R.id.back_btn);
        backView.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        View divider = contentView.findViewById(R.id.divider);
        // & binds tighter than |, so this keeps the RGB of textColor and forces alpha to 0x33; for
        // textColor 0xFF202020 the divider becomes 0x33202020.
        divider.setBackgroundColor(0x33000000 | textColor & 0xFFFFFF);
        titleView = contentView.findViewById(R.id.title);
        titleView.setTextColor(textColor);
    }
}
