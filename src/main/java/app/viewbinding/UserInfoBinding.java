/*
 * Gives typed access to the eleven named child views of the fragment_user_info layout, with its
 * ConstraintLayout root. inflate creates the tree and passes the root to bind. bind resolves each
 * child by ID in turn and constructs the binding only if every one is present; otherwise it throws
 * with the name of the first absent ID. All fields are final and set only by the constructor.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ViewBinding for fragment_user_info
 */
public final class UserInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView userAccountType;

    /**
     * Fresco's SimpleDraweeView, so the layout must declare user_image as that class, or bind
     * fails with ClassCastException.
     */
    @NonNull
    public final SimpleDraweeView userImage;

    /**
     * A nested ConstraintLayout found by ID user_info_ll. It is a separate view from root, even
     * though both share the type.
     */
    @NonNull
    public final ConstraintLayout userInfoLl;

    @NonNull
    public final TextView userMail;

    @NonNull
    public final TextView userMailLabel;

    @NonNull
    public final TextView userMobile;

    @NonNull
    public final TextView userMobileLabel;

    /**
     * Declared as ImageView, so any ImageView subclass in the layout satisfies the lookup for
     * user_nav_back.
     */
    @NonNull
    public final ImageView userNavBack;

    @NonNull
    public final TextView userNickLabel;

    @NonNull
    public final TextView userNickName;

    @NonNull
    public final TextView userTypeLabel;

    /**
     * Receives the views bind resolved, in the same order as the fields, and only assigns them.
     */
    public UserInfoBinding(@NonNull ConstraintLayout root, @NonNull TextView userAccountType,
                           @NonNull SimpleDraweeView userImage, @NonNull ConstraintLayout userInfoLl,
                           @NonNull TextView userMail, @NonNull TextView userMailLabel,
                           @NonNull TextView userMobile, @NonNull TextView userMobileLabel,
                           @NonNull ImageView userNavBack, @NonNull TextView userNickLabel,
                           @NonNull TextView userNickName, @NonNull TextView userTypeLabel) {
        this.root = root;
        this.userAccountType = userAccountType;
        this.userImage = userImage;
        this.userInfoLl = userInfoLl;
        this.userMail = userMail;
        this.userMailLabel = userMailLabel;
        this.userMobile = userMobile;
        this.userMobileLabel = userMobileLabel;
        this.userNavBack = userNavBack;
        this.userNickLabel = userNickLabel;
        this.userNickName = userNickName;
        this.userTypeLabel = userTypeLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the result is a detached root with no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root that bind expects. The parent,
        // if any, only shapes the root's layout params.
        View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
        if (attachToParent) {
            // Manual attach after inflation; attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return UserInfoBinding.bind(root);
    }

    @NonNull
    public static UserInfoBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // The labeled block lets any failed lookup jump straight to the error path with id still
        // holding the ID just searched. The eleven lookups run from user_account_type to
        // user_type_label and stop at the first miss.
        missingId:
        {
            id = R.id.user_account_type;
            TextView userAccountType = ViewBindings.findChildViewById(rootView, id);
            if (userAccountType == null) {
                break missingId;
            }

            id = R.id.user_image;
            SimpleDraweeView userImage = ViewBindings.findChildViewById(rootView, id);
            if (userImage == null) {
                break missingId;
            }

            id = R.id.user_info_ll;
            ConstraintLayout userInfoLl = ViewBindings.findChildViewById(rootView, id);
            if (userInfoLl == null) {
                break missingId;
            }

            id = R.id.user_mail;
            TextView userMail = ViewBindings.findChildViewById(rootView, id);
            if (userMail == null) {
                break missingId;
            }

            id = R.id.user_mail_label;
            TextView userMailLabel = ViewBindings.findChildViewById(rootView, id);
            if (userMailLabel == null) {
                break missingId;
            }

            id = R.id.user_mobile;
            TextView userMobile = ViewBindings.findChildViewById(rootView, id);
            if (userMobile == null) {
                break missingId;
            }

            id = R.id.user_mobile_label;
            TextView userMobileLabel = ViewBindings.findChildViewById(rootView, id);
            if (userMobileLabel == null) {
                break missingId;
            }

            id = R.id.user_nav_back;
            ImageView userNavBack = ViewBindings.findChildViewById(rootView, id);
            if (userNavBack == null) {
                break missingId;
            }

            id = R.id.user_nick_label;
            TextView userNickLabel = ViewBindings.findChildViewById(rootView, id);
            if (userNickLabel == null) {
                break missingId;
            }

            id = R.id.user_nick_name;
            TextView userNickName = ViewBindings.findChildViewById(rootView, id);
            if (userNickName == null) {
                break missingId;
            }

            id = R.id.user_type_label;
            TextView userTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (userTypeLabel == null) {
                break missingId;
            }

            // Runs only after every lookup succeeded. The cast requires the layout root to be a
            // ConstraintLayout.
            return new UserInfoBinding((ConstraintLayout) rootView, userAccountType, userImage,
                    userInfoLl, userMail, userMailLabel, userMobile, userMobileLabel, userNavBack,
                    userNickLabel, userNickName, userTypeLabel);
        }
        // Builds the message from the full resource name of the missing ID. If user_mobile is
        // absent, the name ends in id/user_mobile, and no later IDs are checked or reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
