/*
 * Binds a sound preview layout to four values held in the superclass: a text, an int, a boolean
 * flag and a click listener. Each setter stores its value, ORs in its dirty bit, notifies a
 * property id and requests a rebind. executeBindings copies and clears the flags under the lock,
 * then updates only the views whose bit, or the full-rebind bit, is set. The flag drives the
 * visibility of groupSound and progressSecondary, the int drives progressBar, the text drives
 * titleText, and the listener goes to five views. setVariable maps ids 2, 3, 5 and 6 to the
 * matching setter.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;
import com.bralerix.widget.RoundedRatioImageView;

/**
 * Dirty bits: 1 is value, 2 is the click listener, 4 is flag, 16 is text and 32 is a full rebind.
 * Every check in executeBindings() includes 32, so setting 32 alone refreshes every view.
 */
public class SoundPreviewBindingImpl extends SoundContentBinding {

    // View ids mapped to their slots in the bindings array.
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        // Slots 10 to 17 are filled by id. Slots 0 to 9 hold the remaining views. Any new slot
        // must keep below the array size of 18 passed to mapBindings.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.view_action_divider, 10);
        VIEW_IDS.put(R.id.tv_sound_applied, 11);
        VIEW_IDS.put(R.id.sv_content_container, 12);
        VIEW_IDS.put(R.id.fl_download_mode, 13);
        VIEW_IDS.put(R.id.iv_download_complete, 14);
        VIEW_IDS.put(R.id.iv_sound_preview_bg, 15);
        VIEW_IDS.put(R.id.iv_sound_icon, 16);
        VIEW_IDS.put(R.id.ad_container, 17);
    }

    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work before the first pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * The root from slot 0, kept privately because the superclass has no field for it.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Slot 7; a Group applies its visibility to the views it references in the ConstraintLayout.
     */
    @NonNull
    private final Group groupSound;

    /**
     * Slot 8, hidden and shown together with groupSound.
     */
    @NonNull
    private final ProgressBar progressSecondary;

    public SoundPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, VIEW_IDS));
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
    public void setText(@Nullable String text) {
        this.textValue = text;
        synchronized (this) {
            // Bit 16 is tested with mask 0x30 in executeBindings, so the title updates on the next
            // pass.
            mDirtyFlags |= 16L;
        }
        // Property ids 2, 3, 5 and 6 match the variable ids that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setValue(int value) {
        this.intValue = value;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setFlag(boolean flag) {
        this.flagValue = flag;
        synchronized (this) {
            // Bit 4 selects the visibility branch through mask 0x24.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than OR-ing into them. This loses nothing, because bit 32
            // is in every mask executeBindings() tests.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and then zeroing inside one lock keeps any bits a setter sets during the
            // pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0 equals View.VISIBLE, but this value is read only inside the second 0x24 branch, after
        // the first one has reassigned it from the flag.
        int localizedStringHoldFvisibilityFgoneIFflagValueFgoneEgoneVis = 0;
        int valueInt = this.intValue;
        View.OnClickListener clickListener = this.clickListener;
        boolean flagValue = this.flagValue;
        String textVal = this.textValue;

        // Example: setFlag(true) alone leaves the flags at 4, and 4 & 0x24 = 4, so the visibility
        // is recomputed as View.VISIBLE while the listener, progress and text branches are
        // skipped.
        if ((dirtyFlags & 0x24L) != 0) {

            if ((dirtyFlags & 0x24L) != 0) {
                if (flagValue) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            // Shown only while the flag is set.
            localizedStringHoldFvisibilityFgoneIFflagValueFgoneEgoneVis =
                ((flagValue) ? (View.VISIBLE)
                    : (View.GONE));
        }

        // Mask 0x22 is the listener bit plus the full-rebind bit; a null listener removes click
        // handling from all five views.
        if ((dirtyFlags & 0x22L) != 0) {

            this.optionIconTwo.setOnClickListener(clickListener);
            this.optionIconFour.setOnClickListener(clickListener);
            this.playIcon.setOnClickListener(clickListener);
            this.actionText.setOnClickListener(clickListener);
            this.hintText.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.groupSound.setVisibility(localizedStringHoldFvisibilityFgoneIFflagValueFgoneEgoneVis);
            this.progressSecondary.setVisibility(localizedStringHoldFvisibilityFgoneIFflagValueFgoneEgoneVis);
        }
        // Mask 0x21. ProgressBar clamps a value outside its range to the nearest bound.
        if ((dirtyFlags & 0x21L) != 0) {

            this.progressBar.setProgress(valueInt);
        }
        // Mask 0x30. The adapter skips the update when the new text equals what the view already
        // shows.
        if ((dirtyFlags & 0x30L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, textVal);
        }
    }

    private SoundPreviewBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        super(bindingComponent, root, 0
            , (AdContainerFrameLayout) bindings[17]
            , (FrameLayout) bindings[13]
            , (AppCompatImageView) bindings[14]
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[16]
            , (AppCompatImageView) bindings[9]
            , (RoundedRatioImageView) bindings[15]
            , (AppCompatImageView) bindings[2]
            , (ProgressBar) bindings[5]
            , (NestedScrollView) bindings[12]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[3]
            , (View) bindings[10]
        );
        this.optionIconTwo.setTag(null);
        this.optionIconFour.setTag(null);
        this.playIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.groupSound = (Group) bindings[7];
        this.groupSound.setTag(null);
        this.progressSecondary = (ProgressBar) bindings[8];
        this.progressSecondary.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.actionText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);

        // Sets bit 32 only, so the first pass writes whatever the superclass fields hold to every
        // bound view.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setText((String) variable);
        } else if (3 == variableId) {
            // A null Integer fails unboxing with NullPointerException; the same holds for a null
            // Boolean below.
            setValue((Integer) variable);
        } else if (5 == variableId) {
            setFlag((Boolean) variable);
        } else if (6 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }
}
