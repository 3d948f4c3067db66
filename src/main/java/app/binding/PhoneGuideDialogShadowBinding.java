/*
 * Concrete phone guide dialog binding for a ShadowLayout root. The constructor maps the view tree
 * into a four-slot array, passes the three views to PhoneGuideDialogBinding in that class's order,
 * and marks itself dirty. There are no variables or observed fields, so executeBindings only
 * clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.lihang.ShadowLayout;

public class PhoneGuideDialogShadowBinding extends PhoneGuideDialogBinding {

    /**
     * Slot numbers in the mapBindings array: tv_show_title is 1, theme_guide is 2 and tv_try_now
     * is 3, with the root in slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_show_title, 1);
        sViewsWithIds.put(R.id.theme_guide, 2);
        sViewsWithIds.put(R.id.tv_try_now, 3);
    }
    // views
    @NonNull
    private final ShadowLayout rootLayout;
    /**
     * Set to all ones so that hasPendingBindings reports true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PhoneGuideDialogShadowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private PhoneGuideDialogShadowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the parameter order: recyclerView takes slot 2
        // (theme_guide), titleText takes slot 1 (tv_show_title) and actionText takes slot 3
        // (tv_try_now). Swapping them would put a view of the wrong type into a field.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
        );
        this.rootLayout = (ShadowLayout) bindings[0];
        // Clears the root's tag, and setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use to
            // write it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty before requestRebind schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no layout variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
