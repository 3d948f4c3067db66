/*
 * Concrete binding for the photo-shuffle item layout; it has no data variables, so binding only
 * tracks a dirty flag. The public constructor lets mapBindings fill a two-slot array, with slot 0
 * holding the root FrameLayout and slot 1 the child mapped by sViewsWithIds. The private
 * constructor gives slot 1 to the superclass, clears the root's tag, records this binding on the
 * root and marks everything dirty. executeBindings then only resets that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public class ItemGalriLiaWallpaperBindingImpl extends ItemGalriLiaWallpaperBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true until the first
     * executeBindings. invalidateAll sets it to 1 and executeBindings resets it to 0, all while
     * synchronized on this.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps iv_photo_shuffle_wallpaper to index 1 of the bindings array; index 0 is the root
        // itself.
        sViewsWithIds.put(R.id.iv_photo_shuffle_wallpaper, 1);
    }

    public ItemGalriLiaWallpaperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the size of the bindings array, matching the root plus one mapped child; null means
        // there are no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock, but requestRebind runs after the lock is released.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    private ItemGalriLiaWallpaperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RatioImageView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the tag the inflated root carried, and setRootTag then records this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since this layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because there are no observable fields to watch.
        return false;
    }
}
