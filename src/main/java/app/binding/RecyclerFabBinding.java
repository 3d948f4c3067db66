/*
 * Concrete binding for a management screen layout with a floating add button, two icons and a
 * list. Its one variable is a click listener. setClickListener stores it and marks bit 0x1, and
 * invalidateAll marks 0x2. executeBindings takes and clears the flags under the lock, then
 * attaches the current listener to the three clickable views if either bit is set. setVariable
 * routes variable id 6 to setClickListener.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class RecyclerFabBinding extends CustomizeManagementBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the list is found by id. Slots 1 to 3 come from the tags on the button and icons,
        // which the constructor clears after use.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public RecyclerFabBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root, the three tagged views and the list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private RecyclerFabBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // Clears the tags mapBindings used to find these views, leaving each view's tag free.
        this.addButton.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // dirtyFlags
    private  long dirtyFlags = 0xffffffffffffffffL;
    /**
     * Bit 0x1 marks the listener as changed. invalidateAll uses 0x2 for the first full pass.
     */
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll, so setting a listener before the first
            // pass does not drop that pass.
            dirtyFlags |= 0x1L;
        }
        // 6 is the same id that setVariable accepts; observers registered for that property are
        // told it changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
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

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, then applied outside it. A listener set
        // while executeBindings runs therefore re-marks the binding instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        
        // Read once, so all three views get the same listener even if it is replaced during the
        // pass. A null listener is applied as it is.
        android.view.View.OnClickListener clickListener = this.clickListener;
        // 0x3 covers both bits. For example, setClickListener gives 0x1 and a later invalidateAll
        // overwrites it with 0x2; the test still passes and the stored listener is applied.
        if ((dirtyFlags & 0x3L) != 0) {
                this.addButton.setOnClickListener(clickListener);
                this.leftIcon.setOnClickListener(clickListener);
                this.rightIcon.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id is left unset and reported with false.
        if (6 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
