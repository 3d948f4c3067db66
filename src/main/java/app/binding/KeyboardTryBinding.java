/*
 * Data-binding implementation for the keyboard try-out screen. The constructor has mapBindings()
 * fill an eight-slot view array, with slots 3 to 7 located through VIEW_IDS. It passes those views
 * to the base class and then marks everything dirty. The adVisible and click-listener setters
 * record a dirty bit and request a rebind. executeBindings() later takes and clears the bits under
 * the instance lock and applies only what changed: the listener on adImage and actionImage, and
 * visibility on adImage.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerKbFrameLayout;

public class KeyboardTryBinding extends BaseKeyboardTryBinding {

    /**
     * Maps each view id to its slot in the bindings array. For example, et_keyboard_try goes to
     * slot 4, which the constructor casts to AppCompatEditText.
     */
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.view_keyboard_try_edit_background, 3);
        VIEW_IDS.put(R.id.et_keyboard_try, 4);
        VIEW_IDS.put(R.id.ad_container, 5);
        VIEW_IDS.put(R.id.iv_download_complete, 6);
        VIEW_IDS.put(R.id.tv_finish, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 is the listener, bit 2 adVisible, bit 4 a full rebind. Starting at -1 makes hasPendingBindings() report
     * pending work before the first executeBindings().
     */
    private long dirtyFlags = -1L;

    public KeyboardTryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot per bound view, with the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, VIEW_IDS));
    }

    private KeyboardTryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AdContainerKbFrameLayout) bindings[5]
                , (AppCompatEditText) bindings[4]
                , (AppCompatImageView) bindings[6]
                , (ImageView) bindings[2]
                , (AppCompatImageView) bindings[1]
                , (TextView) bindings[7]
                , (View) bindings[3]
        );
        // The tags on these tagged views are cleared once mapBindings() has read them.
        this.adImage.setTag(null);
        this.actionImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // Replaces the initial -1 with 4. Because 4 matches both the 5 and 6 masks in
        // executeBindings(), the first pass applies both the listener and the visibility.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings() use, so it sees their latest
        // flag updates.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdVisible(boolean adVisible) {
        // The field is written before the flag is set, so the rebind requested below reads the new
        // value.
        this.adVisible = adVisible;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        // 4 is the variable id that setVariable() routes to adVisible, and 6 is the id for the
        // click listener.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one synchronized step. A setter that runs during this
        // pass therefore sets its bits for the next pass, and the change is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        boolean adVisible = this.adVisible;
        int adVisibleViewVISIBLE = 0;
        // Mask 6 covers adVisible (2) and a full rebind (4). For example, after only
        // setAdVisible(), the flags are 2: visibility is applied and the listener block (mask 5)
        // is skipped.
        long dirtyFlagsOrDirtyFlagsAdVisible = (dirtyFlags & 6);
        if (dirtyFlagsOrDirtyFlagsAdVisible != 0) {
            if (dirtyFlagsOrDirtyFlagsAdVisible != 0) {
                dirtyFlags |= adVisible ? 16L : 8L;
            }
            // GONE rather than INVISIBLE, so a hidden ad takes up no layout space.
            adVisibleViewVISIBLE = adVisible ? View.VISIBLE : View.GONE;
        }
        // Mask 5 covers the listener (1) and a full rebind (4). Both images get the same listener,
        // and a null listener is passed on as is.
        if ((5 & dirtyFlags) != 0) {
            this.adImage.setOnClickListener(clickListener);
            this.actionImage.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 6) != 0) {
            this.adImage.setVisibility(adVisibleViewVISIBLE);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // For id 4 the variable is unboxed from Boolean, so it must be non-null. Any id other than
        // 4 or 6 returns false to show the variable was not handled.
        boolean variableSet = true;
        if (4 == variableId) {
            setAdVisible((Boolean) variable);
        } else if (6 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are tracked and field changes never
        // trigger a rebind.
        return false;
    }
}
