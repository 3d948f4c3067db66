/*
 * Concrete binding for a preview item whose FrameLayout root wraps one RatioImageView. It declares
 * no variables, so a binding pass does nothing beyond clearing the dirty flag. mapBindings fills a
 * two-slot array: slot 0 is the root and slot 1 is previewIV, found through the id table. The
 * private constructor splits these between the superclass and the private rootFrame field.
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

public class ItemPreviewBinding extends FeedWallpaperItemBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        {
            sViewsWithIds.put(R.id.previewIV, 1);
        }
    }
    @NonNull
    private final FrameLayout rootFrame;

    private long m_dirtyFlags = -1;

    public ItemPreviewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private ItemPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RatioImageView) bindings[1]
            );
        this.rootFrame = (FrameLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag ties this binding to the root view.
        this.rootFrame.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, so the rebind it requests sees every field already assigned.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            m_dirtyFlags = 0x1;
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
    protected void executeBindings() {
        synchronized (this) {
            m_dirtyFlags = 0;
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
