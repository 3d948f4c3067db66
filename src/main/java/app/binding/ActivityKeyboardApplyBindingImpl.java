/*
 * Concrete binding for the keyboard-apply layout. The public constructor lets
 * ViewDataBinding.mapBindings walk the inflated tree into a 14-slot array and hands the slots to
 * the base class. It then calls invalidateAll so the first pass sets every bound attribute. Each
 * setter stores a value, sets a bit in mDirtyFlags under the instance lock and requests a rebind;
 * executeBindings later takes and clears the bits and updates only the views whose inputs changed.
 * Bit 0x1 tracks progress, which drives contentPanel's alpha, and 0x2 tracks the click listener
 * shared by closeIcon and vipFreeText.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public class ActivityKeyboardApplyBindingImpl extends ActivityKeyboardApplyBinding {

    /**
     * Maps view ids to slot indices; mapBindings places each view with one of these ids at the
     * mapped index of the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_container, 4);
        sViewsWithIds.put(R.id.unlock_panel, 5);
        sViewsWithIds.put(R.id.vip_btn, 6);
        sViewsWithIds.put(R.id.reward_btn, 7);
        sViewsWithIds.put(R.id.tv_apply, 8);
        sViewsWithIds.put(R.id.vip_free, 9);
        sViewsWithIds.put(R.id.progressBar, 10);
        sViewsWithIds.put(R.id.lav_applying, 11);
        sViewsWithIds.put(R.id.iv_apply_complete, 12);
        sViewsWithIds.put(R.id.et_keyboard_apply, 13);
    }
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits start set, so hasPendingBindings() returns true before any pass has run.
     */
    private long mDirtyFlags = -1L;

    public ActivityKeyboardApplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 14 is one past the highest index used, which is 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityKeyboardApplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bralerix.widget.AdContainerKbFrameLayout) bindings[4]
            , (com.bralerix.widget.KeyBoardApplyEditText) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            );
        // Slots 0–3 are the views absent from sViewsWithIds. closeIcon, contentPanel and
        // vipFreeText are also the only views executeBindings() writes to.
        this.closeIcon.setTag(null);
        this.contentPanel.setTag(null);
        // Slot 0 is the layout root; it is kept here only so its tag can be cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vipFreeText.setTag(null);
        setRootTag(root);
        // Progress is still 0f and no listener is set at this point. So the first pass sets
        // contentPanel's alpha to 0 and clears both listeners until the setters supply values.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that the setters and executeBindings write under.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. Bit 0x4 alone makes executeBindings() run both branches, so the bits it
            // overwrites lose nothing.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setProgress(float Progress) {
        this.progress = Progress;
        synchronized(this) {
            // Marks only 0x1, so the next pass skips the listener branch (mask 0x6) and runs only
            // the alpha branch (mask 0x5).
            mDirtyFlags |= 0x1L;
        }
        // 1 is the same variable id that setVariable routes to this setter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 6 is the id that setVariable routes to this setter.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step. A setter that runs during the pass
        // therefore sets fresh bits and triggers another pass instead of having its bit wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields to locals once, so both branches see the same values for the whole
        // pass.
        float progress = this.progress;
        android.view.View.OnClickListener clickListener = this.clickListener;

        // Example: after only setClickListener, dirtyFlags is 0x2. Then 0x2 & 0x6 = 0x2, so the
        // listeners are set, while 0x2 & 0x5 = 0, so the alpha is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            this.closeIcon.setOnClickListener(clickListener);
            this.vipFreeText.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs for bit 0x1 or 0x4. The version guard is needed because View.setAlpha exists
            // only from API 11.
            if(ViewDataBinding.getBuildSdkInt() >= 11) {
                this.contentPanel.setAlpha(progress);
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // Unboxes the Float: a null value for this id throws NullPointerException, and a
            // non-Float value throws ClassCastException.
            setProgress((Float) variable);
        } else if (6 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            // Unknown ids leave every field untouched and return false, so the caller can tell
            // this layout has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding was built with zero local observable fields, so there is no field change to
        // react to.
        return false;
    }
}
