/*
 * Finds and holds the views of the photo-shuffle help layout,
 * R.layout.activity_photo_shuffle_help, using plain view binding with no data variables. inflate
 * creates the tree and hands its root to bind. bind looks up thirteen child views by id in a fixed
 * order, then either builds the binding from all of them or throws with the first id it could not
 * find. getRoot returns the ConstraintLayout that bind received.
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

/**
 * 图片轮播帮助页面试图绑定类
 */
public final class GalriLiaHelpBinding implements ViewBinding {

    /**
     * This is the same object that was passed to bind, cast to ConstraintLayout, and it is not one
     * of the looked-up children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView helpTitle;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final View maskView;

    @NonNull
    public final ImageView tipOneIcon;

    @NonNull
    public final ImageView tipThreeIcon;

    @NonNull
    public final ImageView tipTwoIcon;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final ImageView tipOneImage;

    @NonNull
    public final ImageView tipThreeImage;

    @NonNull
    public final ImageView tipTwoImage;

    @NonNull
    public final TextView tipOneText;

    @NonNull
    public final TextView tipThreeText;

    @NonNull
    public final TextView tipTwoText;

    /**
     * Private, so instances come only from bind, which reaches this call only after every lookup
     * returned a view.
     */
    private GalriLiaHelpBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull TextView helpTitle,
                                    @NonNull AppCompatImageView closeButton,
                                    @NonNull View maskView, @NonNull ImageView tipOneIcon,
                                    @NonNull ImageView tipThreeIcon, @NonNull ImageView tipTwoIcon,
                                    @NonNull NestedScrollView scrollView,
                                    @NonNull ImageView tipOneImage,
                                    @NonNull ImageView tipThreeImage,
                                    @NonNull ImageView tipTwoImage, @NonNull TextView tipOneText,
                                    @NonNull TextView tipThreeText, @NonNull TextView tipTwoText) {
        this.rootView = rootView;
        this.helpTitle = helpTitle;
        this.closeButton = closeButton;
        this.maskView = maskView;
        this.tipOneIcon = tipOneIcon;
        this.tipThreeIcon = tipThreeIcon;
        this.tipTwoIcon = tipTwoIcon;
        this.scrollView = scrollView;
        this.tipOneImage = tipOneImage;
        this.tipThreeImage = tipThreeImage;
        this.tipTwoImage = tipTwoImage;
        this.tipOneText = tipOneText;
        this.tipThreeText = tipThreeText;
        this.tipTwoText = tipTwoText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalriLiaHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached tree: with no parent, no layout params are generated and the view is
        // added nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalriLiaHelpBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when attaching is requested. The inflater then
        // uses the parent only to build matching layout params and returns the layout's own root
        // rather than the parent, which is what bind needs. The view is added to the parent in the
        // next step instead.
        View root = inflater.inflate(R.layout.activity_photo_shuffle_help, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this throws NullPointerException,
            // because parent is used without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalriLiaHelpBinding bind(@NonNull View rootView) {
        // Holds the id being searched at each step. After a break out of the labelled block it
        // still names the lookup that failed, and that is the id the error message reports.
        int id;
        missingId:
        {
            id = R.id.help_title;
            // ViewBindings.findChildViewById searches the children of rootView and their
            // descendants for the id. It returns null when none matches, and that sends control to
            // the error path.
            TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
            if (helpTitle == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.iv_mask;
            View maskView = ViewBindings.findChildViewById(rootView, id);
            if (maskView == null) {
                break missingId;
            }

            id = R.id.iv_tip_one;
            ImageView tipOneIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipOneIcon == null) {
                break missingId;
            }

            id = R.id.iv_tip_three;
            ImageView tipThreeIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipThreeIcon == null) {
                break missingId;
            }

            id = R.id.iv_tip_two;
            ImageView tipTwoIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipTwoIcon == null) {
                break missingId;
            }

            id = R.id.scrollview;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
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

            id = R.id.tv_one;
            TextView tipOneText = ViewBindings.findChildViewById(rootView, id);
            if (tipOneText == null) {
                break missingId;
            }

            id = R.id.tv_three;
            TextView tipThreeText = ViewBindings.findChildViewById(rootView, id);
            if (tipThreeText == null) {
                break missingId;
            }

            id = R.id.tv_two;
            TextView tipTwoText = ViewBindings.findChildViewById(rootView, id);
            if (tipTwoText == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException
            // if the layout's root is not a ConstraintLayout.
            return new GalriLiaHelpBinding((ConstraintLayout) rootView, helpTitle, closeButton,
                    maskView, tipOneIcon, tipThreeIcon, tipTwoIcon, scrollView, tipOneImage,
                    tipThreeImage, tipTwoImage, tipOneText, tipThreeText, tipTwoText);
        }
        // Turns the failing numeric id into its resource name so the message is readable. For
        // example, a missing close button reports the name of R.id.iv_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
