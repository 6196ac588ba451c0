/*
 * Binds the home_city_item layout, a ConstraintLayout root holding a single TextView with ID
 * city_name. inflate creates the view and passes it to bind, which resolves city_name or throws
 * naming it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

/**
 * ViewBinding for home_city_item
 */
public final class HomeCityItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView cityName;

    public HomeCityItemBinding(@NonNull ConstraintLayout root, @NonNull TextView cityName) {
        this.root = root;
        this.cityName = cityName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeCityItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeCityItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False here makes the inflater return the item root itself for bind. A given parent still
        // supplies its layout params.
        View root = inflater.inflate(R.layout.home_city_item, parent, false);
        if (attachToParent) {
            // Adding by hand means attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return HomeCityItemBinding.bind(root);
    }

    @NonNull
    public static HomeCityItemBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // With only one lookup, a break here always means city_name was missing.
        missingId:
        {
            id = R.id.city_name;
            TextView cityName = ViewBindings.findChildViewById(rootView, id);
            if (cityName == null) {
                break missingId;
            }

            // Casts the root, so the layout root must be a ConstraintLayout.
            return new HomeCityItemBinding((ConstraintLayout) rootView, cityName);
        }
        // The message carries the full resource name ending in id/city_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
