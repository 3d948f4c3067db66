/*
 * Concrete data binding for a gallery item with a ConstraintLayout root, an image, a text and a
 * mask view. It has no bound variables, so its rebind pass only clears the pending flag. The
 * public constructor maps the root's views into a four-slot array: slot 0 is the root and slots 1
 * to 3 come from the id table. The private constructor passes them to the superclass in its
 * parameter order.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class ItemGalleryBinding extends PhotoAlbumItemBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        {
            sViewsWithIds.put(R.id.view_mask, 1);
            sViewsWithIds.put(R.id.iv_gallery, 2);
            sViewsWithIds.put(R.id.tv_gallery, 3);
        }
    }

    /**
     * Starts with all bits set. The constructor then narrows it to 0x1 through invalidateAll, and
     * executeBindings resets it to 0; hasPendingBindings reports whichever state it is in.
     */
    private long m_dirtyFlags = -1;

    public ItemGalleryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ItemGalleryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (View) bindings[1]
            );
        // The root's layout tag is cleared after mapping, and setRootTag then records this binding
        // on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // No variable id is accepted, so every call reports false and changes nothing.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
