/*
 * Binds the home_recyclerview_title layout: a LinearLayout root with one TextView with ID
 * no_local_experience. The inflate overloads build the view and pass its root to bind, which finds
 * that child or throws naming the missing ID.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

/**
 * ViewBinding for home_recyclerview_title
 */
public final class HomeRecyclerviewTitleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Shares its ID with the home_recyclerview_more binding's field. The search is limited to this
     * layout's root, so only this layout's view is found.
     */
    @NonNull
    public final TextView noLocalExperience;

    public HomeRecyclerviewTitleBinding(@NonNull LinearLayout root,
                                        @NonNull TextView noLocalExperience) {
        this.root = root;
        this.noLocalExperience = noLocalExperience;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeRecyclerviewTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeRecyclerviewTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the title layout's own root for bind. A given parent still
        // provides its layout params.
        View root = inflater.inflate(R.layout.home_recyclerview_title, parent, false);
        if (attachToParent) {
            // The root is added by hand, so attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return HomeRecyclerviewTitleBinding.bind(root);
    }

    @NonNull
    public static HomeRecyclerviewTitleBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // Only one lookup runs here, so a break always leaves id on no_local_experience.
        missingId:
        {
            id = R.id.no_local_experience;
            TextView noLocalExperience = ViewBindings.findChildViewById(rootView, id);
            if (noLocalExperience == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new HomeRecyclerviewTitleBinding((LinearLayout) rootView, noLocalExperience);
        }
        // Appends the missing view's full resource name to the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
