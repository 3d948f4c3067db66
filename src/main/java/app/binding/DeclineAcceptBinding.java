/*
 * Holds the views of an item row with decline and accept buttons, a progress animation and two
 * more image views, and has no bindable variables. The constructor maps five child ids to slots 1
 * to 5 of a six-slot array, with slot 0 being the root. It hands those views to the superclass and
 * then marks everything dirty so that one rebind runs. executeBindings only clears that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

public class DeclineAcceptBinding extends ItemButtonBinding {
  @Nullable
  private static final SparseIntArray viewIdMap;

  /**
   * Starts at -1, with all bits set, so hasPendingBindings reports true even before invalidateAll
   * narrows it to 1.
   */
  private long dirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.decline_button, 1);
    viewIdMap.put(R.id.accept_button, 2);
    viewIdMap.put(R.id.load_progress, 3);
    viewIdMap.put(R.id.iv_retry, 4);
    viewIdMap.put(R.id.iv_select, 5);
  }

  public DeclineAcceptBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root
      ) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  private DeclineAcceptBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Following viewIdMap, slots 2, 1, 4, 5 and 3 are accept_button, decline_button, iv_retry,
    // iv_select and load_progress, in that argument order.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[1],
        (ImageView) bindings[4], (ImageView) bindings[5], (LottieAnimationView) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
