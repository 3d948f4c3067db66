/*
 * Concrete binding for the customize-theme screen, whose only variable is a click listener. The
 * public constructor maps the root into 8 slots, three of them keyed by id, and the private
 * constructor hands the typed views to the superclass and keeps slot 0 as layoutContent.
 * setClickListener stores the listener, sets bit 1 and requests a rebind. executeBindings later
 * copies and clears the flags under the lock and, if bit 1 or 2 was set, attaches the same
 * listener to both fabs, the back image and the title. setVariable routes variable id 6 to the
 * setter.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.KeyBoardApplyEditText;

/**
 * Dirty bits: 1 is the click listener and 2 is a full rebind. executeBindings() tests them together.
 */
public class CustomizeThemeActivityBindingImpl extends CustomizeThemeActivityBinding {

    // View ids mapped to their slots in the bindings array.
    @Nullable
    private static final SparseIntArray SPARSE_IDS;

    static {
        SPARSE_IDS = new SparseIntArray();
        SPARSE_IDS.put(R.id.tab_custom, 5);
        SPARSE_IDS.put(R.id.et_customize_theme, 6);
        SPARSE_IDS.put(R.id.vp_custom, 7);
    }

    /**
     * Starts with every bit set, so the first hasPendingBindings() call reports pending work.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout layoutContent;

    public CustomizeThemeActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                             @NonNull View root) {
        // Slots 1 to 4 hold ivBack, tvTitle and the two fabs, slots 5 to 7 come from SPARSE_IDS,
        // and slot 0 is the LinearLayout root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, SPARSE_IDS));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // OR-ing keeps bit 2 set if a full rebind is still pending.
            mDirtyFlags |= 1L;
        }
        // 6 is the same id that setVariable maps to this setter.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 falls inside the 0x3 mask in executeBindings(), so this alone reapplies the listener.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing inside one lock means a setter that runs during the pass sets
        // fresh bits for the next pass instead of having them wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;

        // Example: after invalidateAll the flags are 2, and 2 & 0x3 = 2, so the listener is
        // applied; after setClickListener alone they are 1, and 1 & 0x3 = 1.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null listener is passed through, which removes any listener these views had.
            this.fabLeft.setOnClickListener(clickListener);
            this.fabRight.setOnClickListener(clickListener);
            this.ivBack.setOnClickListener(clickListener);
            this.tvTitle.setOnClickListener(clickListener);
        }
    }

    private CustomizeThemeActivityBindingImpl(DataBindingComponent bindingComponent, View root,
                                              Object[] bindings) {
        super(bindingComponent, root, 0
            , (KeyBoardApplyEditText) bindings[6]
            , (FloatingActionButton) bindings[3]
            , (FloatingActionButton) bindings[4]
            , (ImageView) bindings[1]
            , (TabLayout) bindings[5]
            , (TextView) bindings[2]
            , (ViewPager2) bindings[7]
        );
        this.fabLeft.setTag(null);
        this.fabRight.setTag(null);
        this.ivBack.setTag(null);
        this.layoutContent = (LinearLayout) bindings[0];
        this.layoutContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Runs the first pass while the listener is still null.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            // A variable of another type throws ClassCastException here.
            setClickListener((View.OnClickListener) variable);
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
