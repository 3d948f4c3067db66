/*
 * Inflates or wraps the icon help screen, a ConstraintLayout, and keeps seventeen child views in
 * final fields. These are a title, close and mask views, a scroll view and its content, and three
 * groups of four tip views suffixed one to four. inflate can attach the new root to a parent and
 * then calls bind. bind finds each id in field order. It either casts the root and builds the
 * binding, or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconHelpBinding implements ViewBinding {
    @NonNull public final TextView helpTitle;
    @NonNull public final AppCompatImageView ivClose;
    /**
     * Typed as a plain View, like scrollviewContent, so any view class with the matching id is
     * accepted. Only View methods are available without a cast.
     */
    @NonNull public final View ivMask;
    @NonNull public final ImageView ivTipFour;
    @NonNull public final ImageView ivTipOne;
    @NonNull public final ImageView ivTipThree;
    @NonNull public final ImageView ivTipTwo;
    /**
     * scrollview and scrollviewContent are both found by searching from the root. The lookup works
     * even if the content is not a direct child of the scroll view.
     */
    @NonNull public final NestedScrollView scrollview;
    @NonNull public final View scrollviewContent;
    @NonNull public final ImageView tipFourImage;
    @NonNull public final ImageView tipOneImage;
    @NonNull public final ImageView tipThreeImage;
    @NonNull public final ImageView tipTwoImage;
    @NonNull public final TextView tvFour;
    @NonNull public final TextView tvOne;
    @NonNull public final TextView tvThree;
    @NonNull public final TextView tvTwo;
    @NonNull private final ConstraintLayout rootView;

    private IconHelpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView helpTitle,
            @NonNull AppCompatImageView ivClose, @NonNull View ivMask,
            @NonNull ImageView ivTipFour, @NonNull ImageView ivTipOne,
            @NonNull ImageView ivTipThree, @NonNull ImageView ivTipTwo,
            @NonNull NestedScrollView scrollview, @NonNull View scrollviewContent,
            @NonNull ImageView tipFourImage, @NonNull ImageView tipOneImage,
            @NonNull ImageView tipThreeImage, @NonNull ImageView tipTwoImage,
            @NonNull TextView tvFour, @NonNull TextView tvOne, @NonNull TextView tvThree,
            @NonNull TextView tvTwo) {
        this.rootView = rootView;
        this.helpTitle = helpTitle;
        this.ivClose = ivClose;
        this.ivMask = ivMask;
        this.ivTipFour = ivTipFour;
        this.ivTipOne = ivTipOne;
        this.ivTipThree = ivTipThree;
        this.ivTipTwo = ivTipTwo;
        this.scrollview = scrollview;
        this.scrollviewContent = scrollviewContent;
        this.tipFourImage = tipFourImage;
        this.tipOneImage = tipOneImage;
        this.tipThreeImage = tipThreeImage;
        this.tipTwoImage = tipTwoImage;
        this.tvFour = tvFour;
        this.tvOne = tvOne;
        this.tvThree = tvThree;
        // Stores the references bind found; no view is copied or modified.
        this.tvTwo = tvTwo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument form with a null parent and attachToParent false, so nothing is
        // attached and parent.addView is never reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params from it
        // while still returning the inflated root that bind needs. Attaching is then a separate
        // addView.
        View root = inflater.inflate(R.layout.icon_help_activity, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here, before
            // any binding is created.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconHelpBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            // The lookup order is help_title, iv_close, iv_mask, the four iv_tip ids, scrollview,
            // scrollview_content, the four tip images, then the four tv ids. The first null ends
            // the block.
            id = R.id.help_title;
            TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
            if (helpTitle == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_mask;
            View ivMask = ViewBindings.findChildViewById(rootView, id);
            if (ivMask == null) {
                break missingId;
            }

            // Suffixes run four, one, three, two, sorted as words rather than numbers. The tip
            // image and tv lookups follow the same order.
            id = R.id.iv_tip_four;
            ImageView ivTipFour = ViewBindings.findChildViewById(rootView, id);
            if (ivTipFour == null) {
                break missingId;
            }

            id = R.id.iv_tip_one;
            ImageView ivTipOne = ViewBindings.findChildViewById(rootView, id);
            if (ivTipOne == null) {
                break missingId;
            }

            id = R.id.iv_tip_three;
            ImageView ivTipThree = ViewBindings.findChildViewById(rootView, id);
            if (ivTipThree == null) {
                break missingId;
            }

            id = R.id.iv_tip_two;
            ImageView ivTipTwo = ViewBindings.findChildViewById(rootView, id);
            if (ivTipTwo == null) {
                break missingId;
            }

            id = R.id.scrollview;
            NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
            if (scrollview == null) {
                break missingId;
            }

            id = R.id.scrollview_content;
            View scrollviewContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollviewContent == null) {
                break missingId;
            }

            id = R.id.tip_four_image;
            ImageView tipFourImage = ViewBindings.findChildViewById(rootView, id);
            if (tipFourImage == null) {
                break missingId;
            }

            id = R.id.tip_one_image;
            ImageView tipOneImage = ViewBindings.findChildViewById(rootView, id);
            if (tipOneImage == null) {
                break missingId;
            }

            id = R.id.tip_three_image;
            ImageView tipThreeImage = ViewBindings.findChildViewById(rootView, id);
            if (tipThreeImage == null) {
                break missingId;
            }

            id = R.id.tip_two_image;
            ImageView tipTwoImage = ViewBindings.findChildViewById(rootView, id);
            if (tipTwoImage == null) {
                break missingId;
            }

            id = R.id.tv_four;
            TextView tvFour = ViewBindings.findChildViewById(rootView, id);
            if (tvFour == null) {
                break missingId;
            }

            id = R.id.tv_one;
            TextView tvOne = ViewBindings.findChildViewById(rootView, id);
            if (tvOne == null) {
                break missingId;
            }

            id = R.id.tv_three;
            TextView tvThree = ViewBindings.findChildViewById(rootView, id);
            if (tvThree == null) {
                break missingId;
            }

            id = R.id.tv_two;
            TextView tvTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvTwo == null) {
                break missingId;
            }

            // The root is cast only after all seventeen lookups succeed. A root that is not a
            // ConstraintLayout raises a ClassCastException here, not the missing-id message.
            return new IconHelpBinding((ConstraintLayout) rootView, helpTitle, ivClose, ivMask,
                    ivTipFour, ivTipOne, ivTipThree, ivTipTwo, scrollview, scrollviewContent,
                    tipFourImage, tipOneImage, tipThreeImage, tipTwoImage, tvFour, tvOne, tvThree,
                    tvTwo);
        }
        // Example: if iv_mask and tv_two are both absent, help_title and iv_close are found and
        // iv_mask fails. id stays at iv_mask and the message names only that; tv_two is never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
