/*
 * Wraps the fragment_user_center_content layout so callers reach its eight named child views
 * through typed final fields instead of repeated lookups. Both inflate overloads build the view
 * tree and hand its root to bind. bind finds each required child by ID in a fixed order, then
 * either builds the binding or throws with the first ID it could not find. The fields are set once
 * in the constructor, so a binding stays tied to the view tree it was made from.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

/**
 * ViewBinding for fragment_user_center_content
 */
public final class UserCenterContentBinding implements ViewBinding {
    /**
     * The same object as the view passed to bind, after the cast to ConstraintLayout; getRoot
     * returns it.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView noNetwork;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView tabLabelsRv;

    @NonNull
    public final TextView ucenterSearchCancel;

    @NonNull
    public final ConstraintLayout ucenterSearchCl;

    /**
     * Typed as the AppCompat SearchView, so the view with ID ucenter_search_content must be of
     * that class, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final SearchView ucenterSearchContent;

    @NonNull
    public final TextView ucenterSearchResultTv;

    /**
     * Stores the views bind has already found and does no lookup or null check of its own.
     */
    public UserCenterContentBinding(@NonNull ConstraintLayout root, @NonNull TextView noNetwork,
                                    @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
                                    @NonNull RecyclerView tabLabelsRv,
                                    @NonNull TextView ucenterSearchCancel,
                                    @NonNull ConstraintLayout ucenterSearchCl,
                                    @NonNull SearchView ucenterSearchContent,
                                    @NonNull TextView ucenterSearchResultTv) {
        this.root = root;
        this.noNetwork = noNetwork;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tabLabelsRv = tabLabelsRv;
        this.ucenterSearchCancel = ucenterSearchCancel;
        this.ucenterSearchCl = ucenterSearchCl;
        this.ucenterSearchContent = ucenterSearchContent;
        this.ucenterSearchResultTv = ucenterSearchResultTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static UserCenterContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserCenterContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root rather than the
        // parent, which is what bind needs. A given parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.fragment_user_center_content, parent, false);
        if (attachToParent) {
            // Attaching happens here, after inflation, so a true flag needs a non-null parent.
            parent.addView(root);
        }
        return UserCenterContentBinding.bind(root);
    }

    @NonNull
    public static UserCenterContentBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // Each step stores its ID in id before searching, so a break leaves id naming the missing
        // view. Lookups stop at the first miss, so if no_network and tab_labels_rv are both
        // absent, only no_network is reported.
        missingId:
        {
            id = R.id.no_network;
            TextView noNetwork = ViewBindings.findChildViewById(rootView, id);
            if (noNetwork == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.tab_labels_rv;
            RecyclerView tabLabelsRv = ViewBindings.findChildViewById(rootView, id);
            if (tabLabelsRv == null) {
                break missingId;
            }

            id = R.id.ucenter_search_cancel;
            TextView ucenterSearchCancel = ViewBindings.findChildViewById(rootView, id);
            if (ucenterSearchCancel == null) {
                break missingId;
            }

            id = R.id.ucenter_search_cl;
            ConstraintLayout ucenterSearchCl = ViewBindings.findChildViewById(rootView, id);
            if (ucenterSearchCl == null) {
                break missingId;
            }

            id = R.id.ucenter_search_content;
            SearchView ucenterSearchContent = ViewBindings.findChildViewById(rootView, id);
            if (ucenterSearchContent == null) {
                break missingId;
            }

            id = R.id.ucenter_search_result_tv;
            TextView ucenterSearchResultTv = ViewBindings.findChildViewById(rootView, id);
            if (ucenterSearchResultTv == null) {
                break missingId;
            }

            // Reached only when all eight lookups found a view. The root must be a
            // ConstraintLayout or this cast throws ClassCastException.
            return new UserCenterContentBinding((ConstraintLayout) rootView, noNetwork, recyclerView,
                    swipeRefreshLayout, tabLabelsRv, ucenterSearchCancel, ucenterSearchCl,
                    ucenterSearchContent, ucenterSearchResultTv);
        }
        // Converts the numeric ID back to its full resource name. For a missing
        // ucenter_search_cancel the message ends in id/ucenter_search_cancel.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
