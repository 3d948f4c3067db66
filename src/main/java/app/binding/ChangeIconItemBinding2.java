/*
 * Connects an inflated icon-row layout to its typed view fields. The public constructor has
 * ViewDataBinding.mapBindings collect the views into a ten-slot array. The private constructor
 * passes slots 1 to 9 to the superclass fields and keeps slot 0 as the root. The layout has no
 * bound variables, so dirtyFlags only records whether a first binding pass is still due:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class ChangeIconItemBinding2 extends ChangeIconItemBinding  {

    /**
     * Maps each view id in the row to the slot where mapBindings stores that view. The slot
     * numbers 1 to 9 must match the indexes the private constructor reads, or a field gets the
     * wrong view or the cast fails.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cb, 1);
        sViewsWithIds.put(R.id.cvChangeIcon, 2);
        sViewsWithIds.put(R.id.ivChangeIcon, 3);
        sViewsWithIds.put(R.id.ivConvert, 4);
        sViewsWithIds.put(R.id.bgView, 5);
        sViewsWithIds.put(R.id.cvAppIcon, 6);
        sViewsWithIds.put(R.id.ivAppIcon, 7);
        sViewsWithIds.put(R.id.ivIconEdit, 8);
        sViewsWithIds.put(R.id.tvInstallAll, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ChangeIconItemBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 is one slot for the root plus the nine ids above, so a smaller count leaves
        // no room for index 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ChangeIconItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are watched, which is why onFieldChange returns
        // false. The views are passed in the superclass parameter order, not slot order, so bgView
        // from slot 5 comes first.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root, so the view's tag is free after
        // binding.
        this.rootLayout.setTag(null);
        // Records this binding on the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // dirtyFlags has its all-bits initial value by now, since field initializers run after
        // super returns. invalidateAll then narrows it to 0x1.
        invalidateAll();
    }

    public void invalidateAll() {
        // dirtyFlags is read and written only under this monitor, in invalidateAll, hasPendingBindings and executeBindings.
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it here, so
        // hasPendingBindings stays true until that pass runs.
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

    // dirtyFlags
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view takes a bound value in this layout, so the pass only marks the binding
            // clean.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
