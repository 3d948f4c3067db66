/*
 * Concrete binding for the photo pager item, which has no variables: it fills a three-slot array
 * from the layout, passes the image and the animation to the base type and keeps the root card
 * itself. Its only state is dirtyFlags, which invalidateAll() sets to 0x1 and executeBindings()
 * clears without updating any view, so hasPendingBindings() turns false after the first pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class GalriLiaPagerItemBindingImpl extends GalriLiaPagerItemBinding {

    /**
     * Slots 1 and 2 hold the image and the animation; slot 0 is the root card.
     */
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    /**
     * Starts at -1, so the binding reads as pending until executeBindings() runs.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final CardView rootCard;

    static {
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.iv_photo_shuffle_pager,1);
        
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.lav_photo_shuffle_pager_progress,2);
        
    
    }
    public GalriLiaPagerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, VIEW_ID_MAP));
    }
    private GalriLiaPagerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bralerix.widget.RatioImageView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            );
        // Cast to CardView, so a layout whose root is another class fails here with
        // ClassCastException.
        this.rootCard =  (CardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // No variables exist, so every id is rejected and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
