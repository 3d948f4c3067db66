/*
 * Runs data binding for a layout with a LinearLayout root and one image view, ivPreview, and
 * declares no variables. The constructor maps the views into a two-slot array, gives slot 1 to the
 * IconsItemBinding superclass, clears the root's tag and requests a first rebind. setVariable
 * always returns false and executeBindings only clears dirtyFlags, so a rebind changes no view.
 * Its only effect is that hasPendingBindings reports false afterwards.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class WallpaperPreviewBinding2 extends IconsItemBinding  {

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // ivPreview has no binding tag, so it is found by id and placed in slot 1. Slot 0 holds
        // the root, which is found by its tag.
        viewIdMap.put(R.id.ivPreview, 1);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public WallpaperPreviewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 2 matches the highest slot used, 1, plus the root slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }
    private WallpaperPreviewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    public void invalidateAll() {
        synchronized(this) {
                // Even with nothing to bind, this bit makes hasPendingBindings report true until
                // executeBindings clears it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is refused, so callers learn that this layout takes no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
