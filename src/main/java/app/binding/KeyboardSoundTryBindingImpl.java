/*
 * Applies the keyboard sound try bindings. mapBindings gathers the root and the indexed children
 * into an array whose slots feed the superclass constructor. A flag word, guarded by synchronizing
 * on this, records what must be reapplied. setClickListener and invalidateAll set a bit and
 * request a rebind. executeBindings then takes and clears the flags and, if bit 0x1 or 0x2 was
 * set, attaches the current listener to soundTitle.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public class KeyboardSoundTryBindingImpl extends
  KeyboardSoundTryBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots of the bindings array. Slot 0 is the root, and slot 1 is
        // soundTitle, which is not in this map. The count 8 passed to mapBindings covers slots 0 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_keyboard_sound_try_divider, 2);
        sViewsWithIds.put(R.id.iv_keyboard_sound_try_min, 3);
        sViewsWithIds.put(R.id.iv_keyboard_sound_try_max, 4);
        sViewsWithIds.put(R.id.sb_keyboard_sound_volume, 5);
        sViewsWithIds.put(R.id.et_keyboard_try_sound, 6);
        sViewsWithIds.put(R.id.ad_container, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows the value to 0x2.
     */
    private long dirtyFlags = -1L;

    public KeyboardSoundTryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener _clickListener) {
        this.onClickListener = _clickListener;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Notifies that the click listener variable changed.
        notifyPropertyChanged(6);
        // Bit 0x1 makes the next executeBindings pass the new listener, even a null one, to
        // soundTitle.
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending listener bit is cleared. The 0x3 mask in
            // executeBindings still fires on bit 0x2 alone.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and zeroed in one locked step. A setter that runs during the
            // binding pass therefore sets a fresh bit for the next pass instead of having it
            // wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.onClickListener;

        if ((dirtyFlags & 0x3L) != 0) {
            this.soundTitle.setOnClickListener(clickListener);
        }
    }

    private KeyboardSoundTryBindingImpl(
            androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root,
            @NonNull Object[] bindings) {
        super(bindingComponent, root, 0,
                (AdContainerFrameLayout) bindings[7]
                , (AppCompatEditText) bindings[6]
                , (AppCompatTextView) bindings[1]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[3]
                , (SeekBar) bindings[5]
                , (View) bindings[2]
        );
        this.soundTitle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 and requests a rebind, so the first pass applies the listener, which is
        // null until setClickListener is called.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the click listener, the same id that notifyPropertyChanged uses. Any
        // other id returns false, which tells the caller the value was not taken.
        if (6 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the superclass is given a local field count of
        // 0.
        return false;
    }
}
