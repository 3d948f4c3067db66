/*
 * Concrete binding for the phone list guide dialog layout whose root is a ShadowLayout. Its
 * constructor collects five views with mapBindings, passes slots 1 to 4 to the parent's fields and
 * keeps slot 0 as the root. With nothing to bind, dirtyFlags only tracks whether the first pass is
 * still pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.lihang.ShadowLayout;

public class PhoneListGuideShadowBinding extends PhoneListGuideDialogBinding  {

    /**
     * Id-to-slot table for mapBindings. The constructor passes slots 3, 4, 2 and 1 in the parent's
     * parameter order, so the ids here and the indexes there must change together.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_show_title, 1);
        sViewsWithIds.put(R.id.phone_view_left, 2);
        sViewsWithIds.put(R.id.iv_phone_arrow, 3);
        sViewsWithIds.put(R.id.iv_phone_right, 4);
    }
    // views
    @NonNull
    private final ShadowLayout rootLayout;

    public PhoneListGuideShadowBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at index 0 plus the four ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private PhoneListGuideShadowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (com.lihang.ShadowLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Narrows the all-bits initial value to 0x1. hasPendingBindings reports pending until executeBindings clears it.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // dirtyFlags
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, because no view in this layout takes a bound
            // value.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
