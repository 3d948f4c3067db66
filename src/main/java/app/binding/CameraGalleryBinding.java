/*
 * A data-binding class for a row layout with a mask view, a camera image and a gallery label; it
 * binds no variables and reacts to no observable fields. The public constructor has mapBindings
 * fill a four-slot array from the layout, using viewIds to pick each view's slot, and the private
 * constructor casts those slots into the parent's view fields. A single dirty flag links
 * invalidateAll, hasPendingBindings and executeBindings: the constructor raises it, and
 * executeBindings lowers it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.halokeyboard.led.theme.rgb.R;

public class CameraGalleryBinding extends ItemPhotoCameraBinding  {

    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 holds the layout root, so
        // three ids plus the root account for the size 4 passed at construction.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.view_mask, 1);
        viewIds.put(R.id.iv_camera, 2);
        viewIds.put(R.id.tv_gallery, 3);
    }

    public CameraGalleryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
    }
    private CameraGalleryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read by number, not in order: 0 is the root layout, 2 the camera image, 3 the
        // label and 1 the mask. The casts follow the parent constructor's parameter order, so a
        // wrong slot would fail with a ClassCastException.
        super(bindingComponent, root, 0
            ,(ConstraintLayout) bindings[0]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[1]
            );
        // Clears any tag on root before setRootTag attaches this binding to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Raises the dirty flag to 1 and asks for a rebind. The flag stays nonzero until
     * executeBindings runs.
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

    /**
     * Nothing is bound, so this only resets the flag; afterwards hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll lowers it to 1 once the field
     * initializers have run.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Returns false for every id, because the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
