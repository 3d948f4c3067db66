/*
 * Concrete binding for the phone-guide item: the constructor maps two slots, hands slot 1 to the
 * parent as image, keeps the CardView root from slot 0 and triggers an initial pass. The layout
 * declares no variables and no observed fields, so no binding pass ever writes to a view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

/**
 * There are no bound values, so executeBindings() only clears the flags. After one pass hasPendingBindings() reports false until
 * invalidateAll() runs again.
 */
public class ItemPhoneGuideBindingImpl extends ItemPhoneGuideBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the guide image is found by ID and placed in slot 1; slot 0 holds the root.
        sViewsWithIds.put(R.id.iv_guide, 1);
    }
    @NonNull
    private final CardView mboundView0;

    public ItemPhoneGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private ItemPhoneGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so the view can later lead back to it.
        setRootTag(root);
        // Marks work pending and requests a rebind, so the first pass runs and clears the flag.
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
            // Replaces the all-ones starting value with a single bit. Any non-zero value makes hasPendingBindings()
            // report pending work.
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
        // Returns false for every variable id, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever
        // triggers a rebind.
        return false;
    }
}
