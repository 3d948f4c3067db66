/*
 * Binds a preview frame layout: a FrameLayout root with one indexed child in slot 1, which the
 * superclass receives as a RatioImageView. The binding has no variables and no expressions.
 * invalidateAll sets a single flag and requests a rebind, and executeBindings only clears it, so
 * the flag does nothing more than report whether a pass is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public class PreviewFrameBindingImpl extends LiveWallpaperMoreItemBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps previewIV to slot 1 of the bindings array, and slot 0 is the root. The count 2
        // passed to mapBindings covers both slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.previewIV, 1);
    }

    @NonNull
    private final FrameLayout frameLayout;

    /**
     * -1 sets every bit, so hasPendingBindings is true before the first rebind.
     */
    private long dirtyFlags = -1L;

    public PreviewFrameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. With nothing to bind, any nonzero value only marks a pass
            // as pending.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private PreviewFrameBindingImpl(
            androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root,
            @NonNull Object[] bindings) {
        super(bindingComponent, root, 0,
                (RatioImageView) bindings[1]);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused, and false tells the caller the value was not
        // applied.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields; the superclass is given a local field count of 0.
        return false;
    }
}
