/*
 * Declares the view fields and the click listener for the activity_customize_theme layout, and
 * leaves setClickListener to a subclass that also schedules the rebind. Both inflate paths end in
 * inflateInternal with no parent and no attaching, so the caller receives a detached root and must
 * attach it itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.KeyBoardApplyEditText;

public abstract class CustomizeThemeActivityBinding extends ViewDataBinding {

    @NonNull
    public final KeyBoardApplyEditText etCustomizeTheme;

    @NonNull
    public final FloatingActionButton fabLeft;

    @NonNull
    public final FloatingActionButton fabRight;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ViewPager2 vpCustom;

    /**
     * Written only through the subclass setter; getClickListener returns the last value, which is
     * null until one is set.
     */
    protected View.OnClickListener clickListener;

    /**
     * Subclasses must pass the views in exactly this order; each is stored as a public final field
     * with no checks.
     */
    protected CustomizeThemeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        KeyBoardApplyEditText etCustomizeTheme, FloatingActionButton fabLeft,
        FloatingActionButton fabRight, ImageView ivBack, TabLayout tabLayout, TextView tvTitle,
        ViewPager2 vpCustom) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etCustomizeTheme = etCustomizeTheme;
        this.fabLeft = fabLeft;
        this.fabRight = fabRight;
        this.ivBack = ivBack;
        this.tabLayout = tabLayout;
        this.tvTitle = tvTitle;
        this.vpCustom = vpCustom;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @SuppressWarnings("deprecation")
    @NonNull
    public static CustomizeThemeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide default DataBindingComponent.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomizeThemeActivityBinding inflateWithComponent(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Parent null and attach false, so the returned binding's root is not yet in any view
        // hierarchy.
        return ViewDataBinding.<CustomizeThemeActivityBinding>inflateInternal(inflater, R.layout.activity_customize_theme, null, false, component);
    }
}
