/*
 * Wraps an already inflated text-style control panel and exposes its two SeekBars and eight
 * ImageViews for size, blend, bold, underline, italics and delete. There is no inflate method, so
 * the caller must create the view tree elsewhere and pass its root to bind. bind checks each
 * required view in a fixed order and throws with the first one missing. getRoot then returns the
 * ConstraintLayout that was passed in.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 文字样式控制面板视图绑定类
 */
public final class TextStyleBinding implements ViewBinding {

    /**
     * The view given to bind, cast to ConstraintLayout; getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final SeekBar blendSeekBar;

    @NonNull
    public final ImageView bigSizeIcon;

    @NonNull
    public final ImageView blendIcon;

    @NonNull
    public final ImageView notBlendIcon;

    @NonNull
    public final ImageView smallSizeIcon;

    @NonNull
    public final ImageView boldIcon;

    @NonNull
    public final ImageView deleteIcon;

    @NonNull
    public final ImageView italicsIcon;

    @NonNull
    public final ImageView underlineIcon;

    @NonNull
    public final SeekBar sizeSeekBar;

    /**
     * Private: bind is the only way to build an instance, and bind calls this only after every
     * lookup returned a view.
     */
    private TextStyleBinding(@NonNull ConstraintLayout rootLayout,
                             @NonNull SeekBar blendSeekBar,
                             @NonNull ImageView bigSizeIcon,
                             @NonNull ImageView blendIcon,
                             @NonNull ImageView notBlendIcon, @NonNull ImageView smallSizeIcon,
                             @NonNull ImageView boldIcon, @NonNull ImageView deleteIcon,
                             @NonNull ImageView italicsIcon, @NonNull ImageView underlineIcon,
                             @NonNull SeekBar sizeSeekBar) {
        this.rootLayout = rootLayout;
        this.blendSeekBar = blendSeekBar;
        this.bigSizeIcon = bigSizeIcon;
        this.blendIcon = blendIcon;
        this.notBlendIcon = notBlendIcon;
        this.smallSizeIcon = smallSizeIcon;
        this.boldIcon = boldIcon;
        this.deleteIcon = deleteIcon;
        this.italicsIcon = italicsIcon;
        this.underlineIcon = underlineIcon;
        this.sizeSeekBar = sizeSeekBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * rootView must be the panel's root itself, because its descendants are searched for the ids
     * and it is then cast to ConstraintLayout.
     */
    @NonNull
    public static TextStyleBinding bind(@NonNull View rootView) {
        // Records the id of the current lookup, so that once control breaks out of the block the
        // message names the view that was missing.
        int id;
        missingId:
        {
            // Lookups run in this order, so when several views are absent only the first in the
            // sequence is reported. For example, a layout lacking both blendSeekBar and
            // sizeSeekBar reports R.id.blendSeekBar.
            id = R.id.blendSeekBar;
            SeekBar blendSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (blendSeekBar == null) {
                break missingId;
            }

            id = R.id.iv_big_size;
            ImageView bigSizeIcon = ViewBindings.findChildViewById(rootView, id);
            if (bigSizeIcon == null) {
                break missingId;
            }

            id = R.id.iv_blend;
            ImageView blendIcon = ViewBindings.findChildViewById(rootView, id);
            if (blendIcon == null) {
                break missingId;
            }

            id = R.id.iv_not_blend;
            ImageView notBlendIcon = ViewBindings.findChildViewById(rootView, id);
            if (notBlendIcon == null) {
                break missingId;
            }

            id = R.id.iv_small_size;
            ImageView smallSizeIcon = ViewBindings.findChildViewById(rootView, id);
            if (smallSizeIcon == null) {
                break missingId;
            }

            id = R.id.iv_text_bold;
            ImageView boldIcon = ViewBindings.findChildViewById(rootView, id);
            if (boldIcon == null) {
                break missingId;
            }

            id = R.id.iv_text_delete;
            ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (deleteIcon == null) {
                break missingId;
            }

            id = R.id.iv_text_italics;
            ImageView italicsIcon = ViewBindings.findChildViewById(rootView, id);
            if (italicsIcon == null) {
                break missingId;
            }

            id = R.id.iv_text_underline;
            ImageView underlineIcon = ViewBindings.findChildViewById(rootView, id);
            if (underlineIcon == null) {
                break missingId;
            }

            id = R.id.sizeSeekBar;
            SeekBar sizeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (sizeSeekBar == null) {
                break missingId;
            }

            // Runs only after all ten lookups succeed. The cast throws ClassCastException if
            // rootView is not a ConstraintLayout.
            return new TextStyleBinding((ConstraintLayout) rootView, blendSeekBar, bigSizeIcon,
                    blendIcon, notBlendIcon, smallSizeIcon, boldIcon, deleteIcon, italicsIcon,
                    underlineIcon, sizeSeekBar);
        }
        // getResourceName converts the numeric id back to its package:type/name form for the error
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
