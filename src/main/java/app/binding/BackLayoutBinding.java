/*
 * Binds a layout whose root is a RelativeLayout holding a FrameLayout with id flBack, and keeps a
 * dirty flag that shows whether a rebind is pending. The public constructor has mapBindings gather
 * both views into an array. The private one passes that array to the superclass, tags the root
 * with this binding and marks everything dirty. No variables or observable fields are bound, so
 * executeBindings only clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class BackLayoutBinding extends FrameRelativeBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // flBack is mapped to index 1; the root layout is index 0
        sViewsWithIds.put(R.id.flBack, 1);
    }
    // non-zero while bindings are pending
    private long dirtyFlags = -1L;

    public BackLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 sizes the view array to hold slots 0 and 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private BackLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0
              , (FrameLayout) views[1]
              , (RelativeLayout) views[0]);
        this.relativeContainer.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests the first rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads dirtyFlags under the same lock that invalidateAll and executeBindings use to write it.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flag is the whole job; hasPendingBindings then
            // returns false until invalidateAll runs again.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
