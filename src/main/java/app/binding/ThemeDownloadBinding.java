/*
 * Binds a title, a progress count, a loading flag and a click listener onto views declared by the
 * superclass and onto two views kept here. The constructor maps the layout's views into a
 * twenty-slot array, hands them to the superclass and clears their tags. Each setter stores its
 * value, sets one dirty bit and requests a rebind. executeBindings later reads and clears the bits
 * and updates only the views those bits cover. setVariable routes generic variable ids to the same
 * setters.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.halokeyboard.led.theme.rgb.R;

public class ThemeDownloadBinding extends ZalleRioContentBinding {

    /**
     * Maps the layout ids of views found by id to their slot in the bindings array, which covers
     * slots 11 to 19. The remaining slots come from the binding tags that mapBindings reads in the
     * layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_cool_font_applied, 11);
        sViewsWithIds.put(R.id.tv_apply, 12);
        sViewsWithIds.put(R.id.vip_free, 13);
        sViewsWithIds.put(R.id.progress_reward, 14);
        sViewsWithIds.put(R.id.iv_download_complete, 15);
        sViewsWithIds.put(R.id.sv_content_container, 16);
        sViewsWithIds.put(R.id.view_terms_content_placeholder, 17);
        sViewsWithIds.put(R.id.tv_cool_font_content, 18);
        sViewsWithIds.put(R.id.ad_container, 19);
    }

    /**
     * The root ConstraintLayout and a Group at slot 9 are kept here rather than in the superclass.
     * The Group's visibility follows the loading flag.
     */
    private final ConstraintLayout mboundView0;
    private final Group mboundView9;

    public ThemeDownloadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }

    private ThemeDownloadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.bralerix.widget.AdContainerFrameLayout) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
                , (android.widget.ProgressBar) bindings[7]
                , (com.airbnb.lottie.LottieAnimationView) bindings[10]
                , (android.widget.ProgressBar) bindings[14]
                , (android.widget.FrameLayout) bindings[5]
                , (androidx.core.widget.NestedScrollView) bindings[16]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (android.widget.TextView) bindings[18]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (android.view.View) bindings[17]
                , (android.widget.ImageView) bindings[13]
        );
        // Clears the tags that mapBindings read to place these views. setRootTag then tags the
        // root with this binding.
        this.closeIcon.setTag(null);
        this.successIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (Group) bindings[9];
        this.mboundView9.setTag(null);
        this.progressBar.setTag(null);
        this.lottieView.setTag(null);
        this.contentFrame.setTag(null);
        this.actionText.setTag(null);
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.thirdLabel.setTag(null);
        setRootTag(root);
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
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
        synchronized(this) {
            // Each variable owns one bit: 0x1 count, 0x2 clickListener, 0x4 loading and 0x8 title,
            // while 0x10 means everything. executeBindings tests each group of views against its
            // own bit OR 0x10.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setCount(int Count) {
        this.count = Count;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLoading(boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any bits left by earlier setters are replaced by 0x10,
            // which covers them anyway.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copies and clears the flags inside the lock. A setter that runs during this method
            // then sets a fresh bit and requests another pass, instead of having its bit cleared
            // unseen.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int Count = this.count;
        android.view.View.OnClickListener clickListenerOnClickListenerAndroidViewViewOnClickListener = this.clickListener;
        java.lang.String titleJavaLangString = null;
        int loadingViewVISIBLEViewGONE = 0;
        boolean loading = this.loading;
        java.lang.String title = this.title;

        // Mask 0x14 is the loading bit plus the full-invalidation bit. For example, after
        // setLoading(true) alone the flags are 0x4, so only this branch and the visibility update
        // below run, setting the Group and the animation view to VISIBLE. Because 0x4 & 0x18, 0x4
        // & 0x12 and 0x4 & 0x11 are all zero, the title, the listeners and the progress are left
        // as they were.
        if ((dirtyFlags & 0x14L) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                if (loading) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        if (loading) {
            loadingViewVISIBLEViewGONE = android.view.View.VISIBLE;
        }
        else {
            loadingViewVISIBLEViewGONE = android.view.View.GONE;
        }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            titleJavaLangString = title;
        }
        // The same listener object, possibly null, is set on six views together; thirdLabel,
        // progressBar and lottieView do not get it.
        if ((dirtyFlags & 0x12L) != 0) {
            this.closeIcon.setOnClickListener(clickListenerOnClickListenerAndroidViewViewOnClickListener);
            this.successIcon.setOnClickListener(clickListenerOnClickListenerAndroidViewViewOnClickListener);
            this.contentFrame.setOnClickListener(clickListenerOnClickListenerAndroidViewViewOnClickListener);
            this.actionText.setOnClickListener(clickListenerOnClickListenerAndroidViewViewOnClickListener);
            this.firstLabel.setOnClickListener(clickListenerOnClickListenerAndroidViewViewOnClickListener);
            this.secondLabel.setOnClickListener(clickListenerOnClickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.mboundView9.setVisibility(loadingViewVISIBLEViewGONE);
            this.lottieView.setVisibility(loadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.progressBar.setProgress(Count);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.thirdLabel, titleJavaLangString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 2, 3, 5 and 6 match the notifyPropertyChanged ids used by the setters. Any other id
        // returns false, telling the caller the variable does not belong to this layout.
        if (2 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (3 == variableId) {
            // A null value throws NullPointerException when the Integer is unboxed; a null Boolean
            // in the loading branch fails the same way.
            setCount((Integer) variable);
        } else if (5 == variableId) {
            setLoading((Boolean) variable);
        } else if (6 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the binding was created with zero local fields, so there are no observed
        // objects whose changes need handling.
        return false;
    }
}
