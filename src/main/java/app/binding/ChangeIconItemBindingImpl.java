/*
 * Turns an inflated change-icon item layout into a ChangeIconNotVipBinding that has no variables.
 * The public constructor asks mapBindings for a 16-slot array and places the views listed in
 * SPARSE_IDS at their slots. The private constructor then casts each slot to its view type and
 * hands them to the superclass in its parameter order. Construction ends with invalidateAll, which
 * marks the binding dirty and requests a rebind; the later executeBindings pass only resets that
 * mark.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.halokeyboard.led.theme.rgb.R;

/**
 * Binding with no variables. executeBindings() only clears the flags and never touches a view.
 */
public class ChangeIconItemBindingImpl extends ChangeIconNotVipBinding {

    // View ids mapped to their slots in the bindings array.
    @Nullable
    private static final SparseIntArray SPARSE_IDS;

    static {
        // Slot 0 has no id entry here; the private constructor reads it as the ConstraintLayout
        // passed near the end of the superclass arguments.
        SPARSE_IDS = new SparseIntArray();
        SPARSE_IDS.put(R.id.cardView, 1);
        SPARSE_IDS.put(R.id.constraint_layout, 2);
        SPARSE_IDS.put(R.id.cb, 3);
        SPARSE_IDS.put(R.id.cvChangeIcon, 4);
        SPARSE_IDS.put(R.id.ivChangeIcon, 5);
        SPARSE_IDS.put(R.id.ivConvert, 6);
        SPARSE_IDS.put(R.id.bgView, 7);
        SPARSE_IDS.put(R.id.cvAppIcon, 8);
        SPARSE_IDS.put(R.id.ivAppIcon, 9);
        SPARSE_IDS.put(R.id.ivIconEdit, 10);
        SPARSE_IDS.put(R.id.tvInstallAll, 11);
        SPARSE_IDS.put(R.id.btnUnlock, 12);
        SPARSE_IDS.put(R.id.tvUnlock, 13);
        SPARSE_IDS.put(R.id.lvLoading, 14);
        SPARSE_IDS.put(R.id.mask, 15);
    }

    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first executeBindings().
     */
    private long mDirtyFlags = -1L;

    public ChangeIconItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // 16 is the array size, covering slots 0 to 15, so a view mapped to slot 16 or higher
        // would need this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, SPARSE_IDS));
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

    /**
     * Overwrites the flags with 1; any nonzero value works because executeBindings never reads
     * them. requestRebind runs outside the lock.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply. Clearing the flags makes hasPendingBindings() return false until invalidateAll
        // runs again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private ChangeIconItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
        // A local field count of 0 means nothing is observed. Each slot must land on the
        // superclass parameter of matching type, for example slot 7 (bgView) as the first View and
        // slot 0 as the ConstraintLayout.
        super(bindingComponent, root, 0
            , (View) bindings[7]
            , (FrameLayout) bindings[12]
            , (CardView) bindings[1]
            , (AppCompatCheckBox) bindings[3]
            , (ConstraintLayout) bindings[2]
            , (CardView) bindings[8]
            , (CardView) bindings[4]
            , (AppCompatImageView) bindings[9]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[6]
            , (AppCompatImageView) bindings[10]
            , (ProgressBar) bindings[14]
            , (View) bindings[15]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
        );
        this.previewLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so every call reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
