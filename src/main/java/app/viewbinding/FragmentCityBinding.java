/*
 * Turns the fragment_city layout into a holder with typed fields for a search bar with a cancel
 * action, an empty-result tip, a current-location row, a RecyclerView list and a FastIndexView,
 * all under a root ConstraintLayout. inflate creates the layout and delegates to bind, which
 * checks nine child IDs in a fixed order. The first ID not found stops the lookup and throws a
 * NullPointerException naming it, so a returned holder never contains a null field. Each field's
 * class must match the class the layout declares under its ID, or bind fails with a
 * ClassCastException.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.talvaro.arworld.preview.widget.FastIndexView;

public final class FragmentCityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyTip;

  @NonNull
  public final TextView searchCancel;

  /**
   * This is the AndroidX appcompat SearchView, so the layout must declare that class under
   * city_search_content; the framework SearchView would fail the typed assignment in bind.
   */
  @NonNull
  public final SearchView searchView;

  /**
   * Container for the search field and its cancel text, found under city_search_oper_ll; the class
   * must be ConstraintLayout even though the ID ends in ll.
   */
  @NonNull
  public final ConstraintLayout searchOperLayout;

  /**
   * FastIndexView comes from the app's own preview widget package; bind only requires it to exist
   * under fastIndexView and does not configure it.
   */
  @NonNull
  public final FastIndexView fastIndexView;

  @NonNull
  public final TextView locationCityLabel;

  /**
   * The location row is bound as three views: its LinearLayout container plus the label and name
   * texts inside it.
   */
  @NonNull
  public final LinearLayout locationCityLayout;

  @NonNull
  public final TextView locationCityName;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentCityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyTip,
      @NonNull TextView searchCancel, @NonNull SearchView searchView,
      @NonNull ConstraintLayout searchOperLayout, @NonNull FastIndexView fastIndexView,
      @NonNull TextView locationCityLabel, @NonNull LinearLayout locationCityLayout,
      @NonNull TextView locationCityName, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyTip = emptyTip;
    this.searchCancel = searchCancel;
    this.searchView = searchView;
    this.searchOperLayout = searchOperLayout;
    this.fastIndexView = fastIndexView;
    this.locationCityLabel = locationCityLabel;
    this.locationCityLayout = locationCityLayout;
    this.locationCityName = locationCityName;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout root and attaching is done
    // separately.
    View root = inflater.inflate(R.layout.fragment_city, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCityBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it holds the first missing ID.
    int id;
    missingId: {
      // The lookups run in the order of the constructor parameters; if several views are missing,
      // only the first in this order is reported.
      id = R.id.city_empty_tip;
      TextView emptyTip = ViewBindings.findChildViewById(rootView, id);
      if (emptyTip == null) {
        break missingId;
      }

      id = R.id.city_search_cancel;
      TextView searchCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.city_search_content;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.city_search_oper_ll;
      ConstraintLayout searchOperLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchOperLayout == null) {
        break missingId;
      }

      id = R.id.fastIndexView;
      FastIndexView fastIndexView = ViewBindings.findChildViewById(rootView, id);
      if (fastIndexView == null) {
        break missingId;
      }

      id = R.id.location_city_label;
      TextView locationCityLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationCityLabel == null) {
        break missingId;
      }

      id = R.id.location_city_ll;
      LinearLayout locationCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationCityLayout == null) {
        break missingId;
      }

      id = R.id.location_city_name;
      TextView locationCityName = ViewBindings.findChildViewById(rootView, id);
      if (locationCityName == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // recyclerView is the final lookup; reaching the constructor means all nine children exist
      // under rootView.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child was found; a different root
      // class throws ClassCastException here.
      return new FragmentCityBinding((ConstraintLayout) rootView, emptyTip, searchCancel,
          searchView, searchOperLayout, fastIndexView, locationCityLabel, locationCityLayout,
          locationCityName, recyclerView);
    }
    // getResourceName turns the failing ID into its resource name, for example the entry
    // city_search_content with its package, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
