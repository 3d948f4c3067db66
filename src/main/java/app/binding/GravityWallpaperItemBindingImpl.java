/*
 * Concrete binding for the wallpaper item: it maps a two-slot array, hands the preview image in
 * slot 1 to the base type and keeps the FrameLayout root from slot 0. No variables exist, so
 * setVariable() rejects every id and executeBindings() only clears the single 0x1 bit that
 * invalidateAll() sets during construction.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class GravityWallpaperItemBindingImpl extends GravityWallpaperItemBinding {

    @Nullable
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    /**
     * Starts at -1, so the binding reads as pending until executeBindings() runs.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final FrameLayout rootLayout;

    static {
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.previewIV,1);
        
    
    }
    public GravityWallpaperItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 2 covers slot 0 for the root and slot 1 for the image listed in VIEW_ID_MAP.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, VIEW_ID_MAP));
    }
    private GravityWallpaperItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bralerix.widget.RatioImageView) bindings[1]
            );
        // A root that is not a FrameLayout makes this cast throw ClassCastException.
        this.rootLayout =  (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings() pass clears the bit.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit. executeBindings() clears it without touching any view.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
