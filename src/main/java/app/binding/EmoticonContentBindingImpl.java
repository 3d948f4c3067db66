/*
 * Pushes four bound values (a title string, a progress number, a visibility flag and one shared
 * click listener) into a screen built around a scrolling list, a progress bar and an ad slot. Each
 * setter stores its value, sets its own bit in dirtyFlags under the object lock, notifies a
 * property id and requests a rebind; executeBindings() later takes and clears all bits in one
 * locked step and touches only views whose bits are set. setVariable() routes ids 2, 3, 5 and 6 to
 * those same setters.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class EmoticonContentBindingImpl extends EmoticonContentBinding {

    /**
     * Gives six views that carry no binding expressions fixed slots 10 to 15 in the array
     * mapBindings() fills; the private constructor reads them back by those same numbers.
     */
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    /**
     * Starts at -1 with all bits set, so the binding counts as pending until invalidateAll() narrows
     * it to 0x10.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Taken from slot 8; setting this Group's visibility in executeBindings() shows or hides every
     * view it references together.
     */
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.Group visibilityGroup;

    static {
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.tv_emoticon_added,10);
        
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.iv_download_complete,11);
        
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.sv_content_container,12);
        
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.view_emoticon_content_placeholder,13);
        
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.rv_emoticon_content,14);
        
        VIEW_ID_MAP.put(com.halokeyboard.led.theme.rgb.R.id.ad_container,15);
        
    
    }
    public EmoticonContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings() fills a 16-entry array, one more than the highest slot index used (15); a
        // smaller count leaves no room for slot 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, VIEW_ID_MAP));
    }
    private EmoticonContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so no observable objects are tracked, which is why
        // onFieldChange() has nothing to handle.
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
        this.homescreenIcon.setTag(null);
        this.previewIcon.setTag(null);
        this.rootLayout =  (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.visibilityGroup =  (androidx.constraintlayout.widget.Group) bindings[8];
        this.visibilityGroup.setTag(null);
        this.progressBar.setTag(null);
        this.progressAnimation.setTag(null);
        this.termsAddedText.setTag(null);
        this.titleText.setTag(null);
        this.termsText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings() pass to apply every binding.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts, including the 0x10 set by invalidateAll(), so this stays true from
            // construction until the first executeBindings() pass.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: setText("Hi") sets bit 0x1; on the next pass 0x1 & 0x11 is nonzero while the other
     * masks give zero, so only titleText changes. The id 2 passed to notifyPropertyChanged is the
     * same id setVariable() sends here.
     */
    @Override
    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, which matches only the 0x12 mask, so the next pass updates the progress bar
     * and nothing else.
     */
    @Override
    public void setProgress(int Progress) {
        this.progress = Progress;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Sets bit 0x8, which matches only the 0x18 mask, so the next pass updates the Group and the
     * progress animation together.
     */
    @Override
    public void setVisible(boolean Visible) {
        this.visible = Visible;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Sets bit 0x4; the next pass gives this one listener, or null to remove listeners, to all
     * five clickable views.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener ClickListener) {
        this.onClickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing. 0x10 alone is enough because every mask in executeBindings() includes
            // it: 0x11, 0x12, 0x14, 0x18.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset inside the lock, so a setter running during this pass
        // sets a fresh bit and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String text = this.text;
        int progress = this.progress;
        android.view.View.OnClickListener clickListener = this.onClickListener;
        boolean visible = this.visible;
        if ((dirtyFlags & 0x18L) != 0) {
            if (dirtyFlags != 0L) {
                                if (visible) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        // 0x14 matches either the listener bit or the full-invalidation bit 0x10, so the first
        // pass wires whatever listener is held, null if none was set.
        if ((dirtyFlags & 0x14L) != 0) {
            this.homescreenIcon.setOnClickListener(clickListener);
            this.previewIcon.setOnClickListener(clickListener);
            this.termsAddedText.setOnClickListener(clickListener);
            this.termsText.setOnClickListener(clickListener);
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // GONE rather than INVISIBLE, so hidden views also give up their layout space.
            this.visibilityGroup.setVisibility((visible) ? android.view.View.VISIBLE : android.view.View.GONE);
            this.progressAnimation.setVisibility((visible) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // TextViewBindingAdapter skips the write when the new text equals the current one, so
            // a full invalidation does not reset the text needlessly.
            TextViewBindingAdapter.setText(this.titleText, text);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): progress
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): visible
        flag 4 (0x10L): all bindings
        flag 5 (0x20L): visible ? View.VISIBLE : View.GONE
        flag 6 (0x40L): visible ? View.VISIBLE : View.GONE
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any other id. A value of the wrong type throws ClassCastException, and
        // null for id 3 or 5 throws NullPointerException when unboxed.
        boolean variableSet = true;
        if (2 == variableId) {
            setText((String) variable);
        } else if (3 == variableId) {
            setProgress((Integer) variable);
        } else if (5 == variableId) {
            setVisible((Boolean) variable);
        } else if (6 == variableId) {
            setOnClickListener((View.OnClickListener) variable);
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
