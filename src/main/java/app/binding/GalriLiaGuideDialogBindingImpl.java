package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

/**
 * There are no bound values, so v() only clears the flags. B() then reports false until
 * markDirty() runs again.
 */
public class GalriLiaGuideDialogBindingImpl extends GalriLiaGuideDialogBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root ShadowLayout, slot 1 the title and slot 2 the image.
        sViewsWithIds.put(R.ViewIds.tv_show_title, 1);
        sViewsWithIds.put(R.ViewIds.iv_photo_shuffle, 2);
    }
    @NonNull
    private final com.lihang.ShadowLayout mboundView0;

    public GalriLiaGuideDialogBindingImpl(@Nullable androidx.databinding.f_2 bindingComponent, @NonNull View root) {
        // 3 is the slot count: root, title and image.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private GalriLiaGuideDialogBindingImpl(androidx.databinding.f_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The root must be a com.lihang.ShadowLayout, or this cast throws ClassCastException.
        this.mboundView0 = (com.lihang.ShadowLayout) bindings[0];
        this.mboundView0.setTag(null);
        J(root);
        markDirty();
    }

    @Override
    public boolean B() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            // Replaces the all-ones starting value with a single bit, enough for B() to report
            // pending work.
            mDirtyFlags = 0x1L;
        }
        I();
    }

    @Override
    protected void v() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
