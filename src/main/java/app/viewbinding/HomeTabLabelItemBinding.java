/*
 * Binds home_tab_label_item_layout, whose RelativeLayout root holds an indicator view and a
 * TextView. inflate builds the tree and calls bind. bind looks up tab_item_indicator, then
 * tab_item_text, and returns the binding only when both exist; otherwise it throws naming the
 * first one missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

/**
 * ViewBinding for home_tab_label_item_layout
 */
public final class HomeTabLabelItemBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout because bind casts the root to that class.
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * A plain View, so any view class with ID tab_item_indicator passes the lookup.
     */
    @NonNull
    public final View tabItemIndicator;

    @NonNull
    public final TextView tabItemText;

    public HomeTabLabelItemBinding(@NonNull RelativeLayout root, @NonNull View tabItemIndicator,
                                   @NonNull TextView tabItemText) {
        this.root = root;
        this.tabItemIndicator = tabItemIndicator;
        this.tabItemText = tabItemText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeTabLabelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeTabLabelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the returned view as the item's RelativeLayout root, not the parent.
        View root = inflater.inflate(R.layout.home_tab_label_item_layout, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent to add to.
            parent.addView(root);
        }
        return HomeTabLabelItemBinding.bind(root);
    }

    @NonNull
    public static HomeTabLabelItemBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // If tab_item_indicator is absent, tab_item_text is never searched and the error names the
        // indicator.
        missingId:
        {
            id = R.id.tab_item_indicator;
            View tabItemIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tabItemIndicator == null) {
                break missingId;
            }

            id = R.id.tab_item_text;
            TextView tabItemText = ViewBindings.findChildViewById(rootView, id);
            if (tabItemText == null) {
                break missingId;
            }

            // Succeeds only when the layout root is a RelativeLayout; any other root throws
            // ClassCastException.
            return new HomeTabLabelItemBinding((RelativeLayout) rootView, tabItemIndicator, tabItemText);
        }
        // The message carries the full resource name, such as one ending in id/tab_item_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
