/*
 * Binds the home_recyclerview_empty layout: a LinearLayout root with two TextViews,
 * empty_choose_city and empty_tip. The inflate overloads build the tree and pass its root to bind.
 * bind looks the two views up in that order and returns the binding only if both exist, otherwise
 * it throws with the first missing ID.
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
 * ViewBinding for home_recyclerview_empty
 */
public final class HomeRecyclerviewEmptyBinding implements ViewBinding {
    /**
     * Typed as LinearLayout, unlike the ConstraintLayout roots of the other bindings, because bind
     * casts the root to LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView emptyChooseCity;

    @NonNull
    public final TextView emptyTip;

    public HomeRecyclerviewEmptyBinding(@NonNull LinearLayout root,
                                        @NonNull TextView emptyChooseCity,
                                        @NonNull TextView emptyTip) {
        this.root = root;
        this.emptyChooseCity = emptyChooseCity;
        this.emptyTip = emptyTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeRecyclerviewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeRecyclerviewEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own LinearLayout root, which bind then
        // casts.
        View root = inflater.inflate(R.layout.home_recyclerview_empty, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent.
            parent.addView(root);
        }
        return HomeRecyclerviewEmptyBinding.bind(root);
    }

    @NonNull
    public static HomeRecyclerviewEmptyBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // The id variable holds the ID being searched, so if empty_choose_city is missing,
        // empty_tip is never looked up and the error names empty_choose_city.
        missingId:
        {
            id = R.id.empty_choose_city;
            TextView emptyChooseCity = ViewBindings.findChildViewById(rootView, id);
            if (emptyChooseCity == null) {
                break missingId;
            }

            id = R.id.empty_tip;
            TextView emptyTip = ViewBindings.findChildViewById(rootView, id);
            if (emptyTip == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout root is not a LinearLayout.
            return new HomeRecyclerviewEmptyBinding((LinearLayout) rootView,
                    emptyChooseCity, emptyTip);
        }
        // Appends the full resource name of the missing ID, such as one ending in id/empty_tip, to
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
