/*
 * Runs data binding for a layout, applying a click listener and a visibility flag to its views.
 * The constructor maps the layout's views once with mapBindings, passes them to the superclass,
 * then marks everything dirty. Each setter stores its value, sets a bit in dirtyFlags and requests
 * a rebind. executeBindings later takes and clears those bits under the object's lock and updates
 * only the views whose inputs changed. The bit meanings are listed in the flag-mapping note beside
 * the field.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class WallpaperApplyBinding extends ActivityKeyboardNewTryBinding  {

    /**
     * Maps the ids of views without binding tags to their slots in the bindings array. Slots 0 to
     * 2 hold views found by tag, which is why the constructor clears the tags on icon, ivBack and
     * the root.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.view_background, 3);
        viewIdMap.put(R.id.et_keyboard_apply, 4);
        viewIdMap.put(R.id.ad_container, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout root;

    public WallpaperApplyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The array size of 6 covers slots 0 through 5, which the private constructor reads. The
        // indices here must agree with viewIdMap and the layout's tags, or the casts pick the
        // wrong views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, viewIdMap));
    }
    private WallpaperApplyBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (com.bralerix.widget.AdContainerKbFrameLayout) bindings[5]
            , (com.bralerix.widget.KeyBoardApplyEditText) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.view.View) bindings[3]
            );
        // The tags that mapBindings used to locate these views are no longer needed once the views
        // are in fields, so they are cleared.
        this.icon.setTag(null);
        this.ivBack.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Links the root view back to this binding so the binding can later be retrieved from the
        // view.
        setRootTag(view);
        // The starting bit 0x4 is included in both masks checked in executeBindings, so the first
        // pass sets both the listeners and the visibility.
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

    @Override
    public void setClickEnabled(boolean ClickEnabled) {
        this.clickEnabled = ClickEnabled;
        synchronized(this) {
            // 0x2 is flag 1 (clickEnabled). Property id 4 is the same id that setVariable accepts
            // for this variable.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.onClickListener = ClickListener;
        synchronized(this) {
            // 0x1 is flag 0 (clickListener). Id 6 matches the setVariable branch for the listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Replaces the flags instead of OR-ing into them. 0x4 satisfies both the 0x5 and 0x6 checks,
     * so every view update runs.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during the update
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int clickEnabledViewGONE = 0;
        View.OnClickListener clickListener = this.onClickListener;
        boolean clickEnabled = this.clickEnabled;
            // Example: after only setClickEnabled, the flags are 0x2. 0x2 & 0x6 is non-zero, so
            // visibility is recomputed, while 0x2 & 0x5 is zero, so the listeners are left alone.
            // The 0x10 and 0x8 bits record which branch ran, but nothing later in this method
            // reads them.
            if ((dirtyFlags & 0x6L) != 0) {
                if((dirtyFlags & 0x6L) != 0) {
                    if(clickEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // true maps to VISIBLE and false to GONE, and only icon's visibility is set from
                // it, not ivBack's.
                clickEnabledViewGONE = clickEnabled ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.icon.setOnClickListener(clickListener);
            this.ivBack.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.icon.setVisibility(clickEnabledViewGONE);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): clickEnabled
        flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than 4 or 6, so the caller can tell the variable is not
        // part of this layout. A null value for id 4 throws NullPointerException when the Boolean
        // is unboxed.
        boolean variableSet = true;
        if (4 == variableId) {
            setClickEnabled((Boolean) variable);
        } else if (6 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given a local field count of 0, so no observable fields are tracked
        // and a field change never triggers a rebind.
        return false;
    }
}
