/*
 * Binds a sticker preview screen. Four variables, a title string, an integer index, an enabled
 * flag and a click listener, are pushed onto a ConstraintLayout tree of icons, texts, a progress
 * bar, an animation view and a content group. Each setter stores its value, sets its bit in
 * m_dirtyFlags, notifies the property id and requests a rebind. executeBindings then takes and
 * clears those bits under the lock and updates only the views tied to the bits it took.
 * setVariable maps the numeric ids 2, 3, 5 and 6 onto the same setters.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.halokeyboard.led.theme.rgb.R;

public class StickerPreviewBinding extends StickerContentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        {
            sViewsWithIds.put(R.id.tv_sticker2_applied, 10);
            sViewsWithIds.put(R.id.iv_download_complete, 11);
            sViewsWithIds.put(R.id.sv_content_container, 12);
            sViewsWithIds.put(R.id.view_sticker2_content_placeholder, 13);
            sViewsWithIds.put(R.id.rv_sticker2_content, 14);
            sViewsWithIds.put(R.id.ad_container, 15);
            sViewsWithIds.put(R.id.card_sticker_preview, 16);
            sViewsWithIds.put(R.id.iv_sticker_preview, 17);
        }
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.constraintlayout.widget.Group contentGroup;

    // 0x1: index, 0x2: click listener, 0x4: enabled, 0x8: title, 0x10: everything
    private long m_dirtyFlags = -1;

    public StickerPreviewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 18 slots: slot 0 is the root, slots 1 to 9 hold the views that are not in
        // the id table, and slots 10 to 17 come from the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    private StickerPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bralerix.widget.AdContainerFrameLayout) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ProgressBar) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (View) bindings[13]
            );
        // Tags are cleared on the root and on each view this class writes to, after mapBindings
        // has used them to fill the array.
        this.shareIcon.setTag(null);
        this.editIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentGroup = (androidx.constraintlayout.widget.Group) bindings[8];
        this.contentGroup.setTag(null);
        this.loadingBar.setTag(null);
        this.animationView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // invalidateAll comes after every field assignment, so the first rebind finds rootLayout
        // and contentGroup set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the bit that every mask in executeBindings includes, so a full invalidation
            // reapplies all four values.
            m_dirtyFlags = 0x10;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (m_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
        // Bits are OR'd in, so several setters called before the next pass merge into one update.
        // notifyPropertyChanged uses the same ids that setVariable accepts, here 2 for the title.
        synchronized(this) {
            m_dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setIndex(int Index) {
        this.index = Index;
        synchronized(this) {
            m_dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        this.enabled = Enabled;
        synchronized(this) {
            m_dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            m_dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags together under the lock means a setter running during
            // this pass marks a fresh bit for the next pass instead of being lost.
            dirtyFlags = m_dirtyFlags;
            m_dirtyFlags = 0;
        }
        int index = this.index;
        android.view.View.OnClickListener clickListener = this.clickListener;
        boolean enabled = this.enabled;
        java.lang.String title = this.title;
        // 0 is View.VISIBLE, so the content stays shown unless enabled is false.
        int contentGroupVisibility = 0;
        // 0x14 matches either the enabled bit 0x4 or the full-rebind bit 0x10.
        long enabledFlags = dirtyFlags & 0x14L;
        if (enabledFlags != 0) {
            if (enabledFlags != 0) {
                if (enabled) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if (!enabled) {
                contentGroupVisibility = android.view.View.GONE;
            }
        }
        long titleFlags = dirtyFlags & 0x18L;
        // The listener is applied on a listener change or a full rebind. For example, after only
        // setEnabled(false) the flags are 0x4, and 0x4 & 0x12 is 0, so the listeners are left as
        // they were while the branch below still sets GONE.
        if ((dirtyFlags & 0x12L) != 0) {
            this.shareIcon.setOnClickListener(clickListener);
            this.editIcon.setOnClickListener(clickListener);
            this.titleText.setOnClickListener(clickListener);
            this.countText.setOnClickListener(clickListener);
            this.hintText.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The same visibility value goes to both the group and the animation view.
            this.contentGroup.setVisibility(contentGroupVisibility);
            this.animationView.setVisibility(contentGroupVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // index is passed straight to setProgress, so what it means depends on the bar's own
            // min and max.
            this.loadingBar.setProgress(index);
        }
        if (titleFlags != 0) {
            // Only subtitleText receives the title; a null title is passed through to the adapter
            // unchanged.
            TextViewBindingAdapter.setText(this.subtitleText, title);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 3 and 5 are cast to Integer and Boolean and unboxed, so a null value or another type
        // throws instead of returning false. Unknown ids return false without touching any state.
        boolean variableSet = true;
        if (2 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (3 == variableId) {
            setIndex((Integer) variable);
        } else if (5 == variableId) {
            setEnabled((Boolean) variable);
        } else if (6 == variableId) {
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
