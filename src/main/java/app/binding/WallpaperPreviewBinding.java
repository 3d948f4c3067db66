/*
 * A data-binding class for a preview item made of a card, a ratio-constrained preview image and a
 * wallpaper image; it binds no variables. The public constructor fills a three-slot view array
 * from the layout and casts the slots into the parent's fields. invalidateAll, hasPendingBindings
 * and executeBindings only manage a dirty flag, because there are no expressions to evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public class WallpaperPreviewBinding extends ItemPhoneCallBinding  {

    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // Slot 0 is reserved for the root card, which is why the constructor asks for three slots
        // while only two ids are listed.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.previewIV, 1);
        viewIds.put(R.id.wallpaperIV, 2);
    }

    public WallpaperPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private WallpaperPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order: preview from 1, the root
        // card from 0, then the wallpaper image from 2.
        super(bindingComponent, root, 0
            , (RatioImageView) bindings[1]
            , (CardView) bindings[0]
            , (ImageView) bindings[2]
            );
        // Clears any tag on the card, then setRootTag attaches this binding to the root view.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks one pending rebind and schedules it. The constructor calls this, so a new binding
     * always starts with pending bindings.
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
     * No views receive values, so executing only clears the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    /**
     * Nonzero means a rebind is pending. The initializer runs before the constructor body, so
     * invalidateAll then lowers it to 1, and executeBindings clears it.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Returns false for every variable id, because none are declared.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Never reports a change, because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
