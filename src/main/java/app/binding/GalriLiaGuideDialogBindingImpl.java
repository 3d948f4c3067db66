/*
 * Concrete binding for the photo-shuffle guide dialog: the constructor maps the inflated tree into
 * three slots, passes slots 2 and 1 to the parent as image and title, keeps slot 0 as the
 * ShadowLayout root and schedules a first pass. With no variables and no observed fields, each
 * later pass only resets the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

/**
 * There are no bound values, so executeBindings() only clears the flags. hasPendingBindings() then reports false until
 * invalidateAll() runs again.
 */
public class GalriLiaGuideDialogBindingImpl extends GalriLiaGuideDialogBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views found by ID go to fixed slots, title to 1 and image to 2; slot 0 is left for the
        // root.
        sViewsWithIds.put(R.id.tv_show_title, 1);
        sViewsWithIds.put(R.id.iv_photo_shuffle, 2);
    }
    @NonNull
    private final com.lihang.ShadowLayout mboundView0;

    public GalriLiaGuideDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover the root and the two views mapped by ID.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private GalriLiaGuideDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (com.lihang.ShadowLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Sets a pending flag and requests the first rebind, so hasPendingBindings() is true until
        // executeBindings() runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the all-ones starting value with a single bit, enough for hasPendingBindings() to report
            // pending work.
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
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is rejected and false is returned.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever
        // triggers a rebind.
        return false;
    }
}
