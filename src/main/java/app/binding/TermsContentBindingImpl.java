/*
 * Concrete binding for a content screen with four bound values: a title string, an int count, an
 * enabled flag and a click listener. Values arrive through the typed setters or through
 * setVariable(), which routes ids 2, 3, 5 and 6 to them. mDirtyFlags is the state shared between
 * the setters and executeBindings() and is guarded by the instance lock. The constructor maps
 * sixteen view slots and ends with invalidateAll(), so the first pass writes every bound view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Keeps four bound values in step with the views. Each setter raises a dirty bit, and executeBindings() updates
 * only the views whose bits are set.
 */
public class TermsContentBindingImpl extends TermsContentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Six views found by ID fill slots 10 to 15 of the sixteen-slot array built in the
        // constructor.
        sViewsWithIds.put(com.halokeyboard.led.theme.rgb.R.id.tv_terms_added, 10);
        sViewsWithIds.put(com.halokeyboard.led.theme.rgb.R.id.iv_download_complete, 11);
        sViewsWithIds.put(com.halokeyboard.led.theme.rgb.R.id.sv_content_container, 12);
        sViewsWithIds.put(com.halokeyboard.led.theme.rgb.R.id.view_terms_content_placeholder, 13);
        sViewsWithIds.put(com.halokeyboard.led.theme.rgb.R.id.rv_terms_content, 14);
        sViewsWithIds.put(com.halokeyboard.led.theme.rgb.R.id.ad_container, 15);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView8;

    public TermsContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private TermsContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bralerix.widget.AdContainerFrameLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[13]
            );
        // Clears the tags of the views that executeBindings() writes, once mapping has placed them
        // in their slots.
        this.ivBack.setTag(null);
        this.ivMore.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (androidx.constraintlayout.widget.Group) bindings[8];
        this.mboundView8.setTag(null);
        this.progressBar.setTag(null);
        this.progress.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvAction.setTag(null);
        this.tvHint.setTag(null);
        setRootTag(root);
        // Sets the all-values bit and requests a rebind, so the first pass updates every bound
        // view.
        invalidateAll();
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
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized (this) {
            // OR keeps bits raised by other setters whose changes have not yet been bound; the
            // lock pairs with the snapshot taken in executeBindings().
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 2, the same id that setVariable() routes to
        // setTitle().
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setCount(int Count) {
        this.count = Count;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        this.enabled = Enabled;
        synchronized (this) {
            // Enabled takes bit 0x8 and the listener takes 0x4, although their variable ids run 5
            // then 6.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        // Assigns rather than ORs. 0x10 is in every mask executeBindings() tests, so pending bits would add
        // nothing.
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under one lock: a setter running during this pass raises its bit
            // on the fresh zero value, so its change is bound on the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the lock is released; a value stored just after the snapshot may
        // be written in this pass and then written again on the next one.
        java.lang.String title = this.title;
        int count = this.count;
        android.view.View.OnClickListener clickListener = this.clickListener;
        boolean enabled = this.enabled;
        int enabledViewVISIBLEViewGONE = 0;

        // 0x18 means enabled or all; for example, setEnabled(false) leaves 0x8, so this block runs
        // and yields GONE, while the 0x14 block below is skipped and the listeners stay as they
        // were.
        if ((dirtyFlags & 0x18L) != 0) {

            if ((dirtyFlags & 0x18L) != 0) {
                if(enabled) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            enabledViewVISIBLEViewGONE = ((enabled) ? (View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x14 means listener or all; the same listener, possibly null, is set on five views.
        if ((dirtyFlags & 0x14L) != 0) {

            this.ivBack.setOnClickListener(clickListener);
            this.ivMore.setOnClickListener(clickListener);
            this.tvTitle.setOnClickListener(clickListener);
            this.tvAction.setOnClickListener(clickListener);
            this.tvHint.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.mboundView8.setVisibility(enabledViewVISIBLEViewGONE);
            this.progress.setVisibility(enabledViewVISIBLEViewGONE);
        }
        // 0x12 means count or all; count goes to the progress bar unchanged.
        if ((dirtyFlags & 0x12L) != 0) {

            this.progressBar.setProgress(count);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // 0x11 means title or all; the nullable title goes to the subtitle view through the
            // binding adapter.
            TextViewBindingAdapter.setText(this.tvSubtitle, title);
        }
    }
    // Dirty bits: 0x1 title, 0x2 count, 0x4 click listener, 0x8 enabled, 0x10 everything.
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setTitle((String) variable);
        } else if (3 == variableId) {
            // The cast unboxes, so a null variable for id 3 or id 5 throws NullPointerException
            // instead of returning false.
            setCount((Integer) variable);
        } else if (5 == variableId) {
            setEnabled((Boolean) variable);
        } else if (6 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            // Unknown ids leave every value untouched and report false to the caller.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }
}
