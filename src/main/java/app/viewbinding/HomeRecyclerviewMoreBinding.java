/*
 * Binds the home_recyclerview_more layout: a LinearLayout root with one TextView whose ID is
 * no_local_experience. inflate creates the tree and hands it to bind, which resolves that single
 * view or throws naming it.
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
 * ViewBinding for home_recyclerview_more
 */
public final class HomeRecyclerviewMoreBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Uses the same ID as the field in the home_recyclerview_title binding. Each lookup searches
     * only within its own root, so the two never clash.
     */
    @NonNull
    public final TextView noLocalExperience;

    public HomeRecyclerviewMoreBinding(@NonNull LinearLayout root,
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
    public static HomeRecyclerviewMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeRecyclerviewMoreBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // False returns this layout's own root rather than the parent, so bind can cast it.
        View root = inflater.inflate(R.layout.home_recyclerview_more, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent to add the root to.
            parent.addView(root);
        }
        return HomeRecyclerviewMoreBinding.bind(root);
    }

    @NonNull
    public static HomeRecyclerviewMoreBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // With a single lookup, breaking out always means no_local_experience was missing.
        missingId:
        {
            id = R.id.no_local_experience;
            TextView noLocalExperience = ViewBindings.findChildViewById(rootView, id);
            if (noLocalExperience == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException
            // is thrown.
            return new HomeRecyclerviewMoreBinding((LinearLayout) rootView, noLocalExperience);
        }
        // The message ends with the full resource name of no_local_experience.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
