/*
 * Binds a theme save-and-apply panel with two variables. One is a click listener shared by the
 * close icon, settings icon and message text; the other is a flag that shows or hides the close
 * icon. Setters store the value, set a bit in m_dirtyFlags, notify the property id and request a
 * rebind. executeBindings snapshots and clears the bits under the lock and reapplies only the
 * groups those bits select. The remaining panel views, such as the edit field, unlock panel,
 * reward and VIP buttons and ad container, are only looked up and handed to the superclass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class ThemeApplyBinding extends CustomizeThemeSaveBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        {
            sViewsWithIds.put(R.id.view_customize_theme_save_edit_background, 4);
            sViewsWithIds.put(R.id.et_customize_theme_save, 5);
            sViewsWithIds.put(R.id.view_apply_action_bg, 6);
            sViewsWithIds.put(R.id.unlock_panel, 7);
            sViewsWithIds.put(R.id.vip_btn, 8);
            sViewsWithIds.put(R.id.reward_btn, 9);
            sViewsWithIds.put(R.id.tv_apply, 10);
            sViewsWithIds.put(R.id.vip_free, 11);
            sViewsWithIds.put(R.id.progressBar, 12);
            sViewsWithIds.put(R.id.iv_apply_complete, 13);
            sViewsWithIds.put(R.id.ad_container, 14);
        }
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // 0x1: click listener, 0x2: close icon visibility, 0x4: everything
    private long m_dirtyFlags = -1;

    public ThemeApplyBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 15 slots: slot 0 is the root, slots 1 to 3 are the views this class writes
        // to, and slots 4 to 14 come from the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private ThemeApplyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bralerix.widget.AdContainerKbFrameLayout) bindings[14]
            , (com.bralerix.widget.KeyBoardApplyEditText) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (View) bindings[6]
            , (View) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            );
        this.closeIcon.setTag(null);
        this.settingsIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so the first rebind can reach closeIcon, settingsIcon and
        // messageText.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 selects every group: 0x4 & 0x6 and 0x4 & 0x5 are both non-zero, so both the
            // visibility and the listeners are reapplied.
            m_dirtyFlags = 0x4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (m_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCloseVisible(boolean CloseVisible) {
        this.closeVisible = CloseVisible;
        synchronized(this) {
            m_dirtyFlags |= 0x2L;
        }
        // 4 is the id that setVariable maps to this setter. The OR above merges this bit with any
        // other pending bit until the next pass.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            m_dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = m_dirtyFlags;
            m_dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        boolean closeVisible = this.closeVisible;
        // Starts at 0, which is View.VISIBLE, and changes to GONE only when closeVisible is false.
        int closeIconVisibility = 0;
        long visibilityFlags = dirtyFlags & 0x6L;
        if (visibilityFlags != 0) {
            if (visibilityFlags != 0) {
                dirtyFlags |= closeVisible ? 0x10L : 0x8L;
            }
            if (!closeVisible) {
                closeIconVisibility = View.GONE;
            }
        }
        // With only setCloseVisible(false) pending, the flags are 0x2. 0x2 & 0x5 is 0, so the
        // listeners stay untouched, while 0x2 & 0x6 is non-zero, so the close icon is set to GONE
        // below.
        if ((dirtyFlags & 0x5L) != 0) {
            this.closeIcon.setOnClickListener(clickListener);
            this.settingsIcon.setOnClickListener(clickListener);
            this.messageText.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.closeIcon.setVisibility(closeIconVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {
            // The value is cast to Boolean and unboxed, so a null value for id 4 throws rather
            // than returning false.
            setCloseVisible((Boolean) variable);
        } else if (6 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
