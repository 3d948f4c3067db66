/*
 * Binds the wallpaper help screen's layout to typed fields. inflate() builds the view tree from
 * the layout resource, and bind() looks up eleven required child views by id under a
 * ConstraintLayout root. The lookups run in a fixed order inside a labeled block. The first
 * missing view breaks out of the block, and the id variable, which still holds that view's id, is
 * turned into a resource name for the exception. Once a binding is built, every field holds a
 * non-null view.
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

public final class ChatWallpaperHelpBinding implements ViewBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final View maskView;

    @NonNull
    public final ImageView ivTipOne;

    @NonNull
    public final ImageView ivTipTwo;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final View scrollContent;

    @NonNull
    public final ImageView tipFourImage;

    @NonNull
    public final ImageView tipOneImage;

    @NonNull
    public final TextView tvOne;

    @NonNull
    public final TextView tvTwo;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Convenience form with no parent and no attaching, so the caller adds the root to a hierarchy
     * itself.
     */
    @NonNull
    public static ChatWallpaperHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatWallpaperHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root. The next line does the
        // attaching, and it needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_chat_wallpaper_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatWallpaperHelpBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that, after a break, it still names the
        // lookup that failed.
        int id;
        // Each step sets id before it searches. A break skips the constructor call and falls
        // through to the throw below.
        missingId: {
            id = R.id.help_title;
            // findChildViewById searches the descendants of rootView. If a view's id matches but
            // its type does not, the assignment throws ClassCastException instead of yielding
            // null.
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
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
            ImageView ivTipOne = ViewBindings.findChildViewById(rootView, id);
            if (ivTipOne == null) {
                break missingId;
            }

            id = R.id.iv_tip_two;
            ImageView ivTipTwo = ViewBindings.findChildViewById(rootView, id);
            if (ivTipTwo == null) {
                break missingId;
            }

            id = R.id.scrollview;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.scrollview_content;
            View scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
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

            id = R.id.tv_one;
            TextView tvOne = ViewBindings.findChildViewById(rootView, id);
            if (tvOne == null) {
                break missingId;
            }

            id = R.id.tv_two;
            TextView tvTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvTwo == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed. The cast requires the layout's top
            // view to be a ConstraintLayout.
            return new ChatWallpaperHelpBinding((ConstraintLayout) rootView, titleText,
                    closeButton, maskView, ivTipOne, ivTipTwo, scrollView, scrollContent,
                    tipFourImage, tipOneImage, tvOne, tvTwo);
        }
        // For example, if iv_mask is absent, id still holds R.id.iv_mask, so the message ends with
        // that id's full resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Private, so instances come only from bind(), which has already checked every argument for
     * null.
     */
    private ChatWallpaperHelpBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView titleText, @NonNull AppCompatImageView closeButton,
            @NonNull View maskView, @NonNull ImageView ivTipOne, @NonNull ImageView ivTipTwo,
            @NonNull NestedScrollView scrollView, @NonNull View scrollContent,
            @NonNull ImageView tipFourImage, @NonNull ImageView tipOneImage,
            @NonNull TextView tvOne, @NonNull TextView tvTwo) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.maskView = maskView;
        this.ivTipOne = ivTipOne;
        this.ivTipTwo = ivTipTwo;
        this.scrollView = scrollView;
        this.scrollContent = scrollContent;
        this.tipFourImage = tipFourImage;
        this.tipOneImage = tipOneImage;
        this.tvOne = tvOne;
        this.tvTwo = tvTwo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
