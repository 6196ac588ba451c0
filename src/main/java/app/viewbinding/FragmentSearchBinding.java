/*
 * Inflates or wraps the fragment_search layout and collects typed references to its RelativeLayout
 * root and ten child views of several widget types, among them a SearchView, a FlowLayout and a
 * RecyclerView. Every public entry point funnels into bind, which resolves the children by ID one
 * at a time and either returns an instance where every field is set or throws naming the first
 * absent ID. The constructor itself performs no checks.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.talvaro.arworld.preview.widget.FlowLayout;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final TextView searchCancel;

  @NonNull
  public final SearchView searchContent;

  @NonNull
  public final FlowLayout searchFlow;

  @NonNull
  public final ImageView searchHistoryDelete;

  @NonNull
  public final TextView searchHistoryLabel;

  @NonNull
  public final ConstraintLayout searchHistoryLl;

  @NonNull
  public final ConstraintLayout searchOperLl;

  @NonNull
  public final RecyclerView searchResultRv;

  @NonNull
  public final TextView searchResultTv;

  public FragmentSearchBinding(@NonNull RelativeLayout rootView, @NonNull TextView cityName,
      @NonNull TextView searchCancel, @NonNull SearchView searchContent,
      @NonNull FlowLayout searchFlow, @NonNull ImageView searchHistoryDelete,
      @NonNull TextView searchHistoryLabel, @NonNull ConstraintLayout searchHistoryLl,
      @NonNull ConstraintLayout searchOperLl, @NonNull RecyclerView searchResultRv,
      @NonNull TextView searchResultTv) {
    this.rootView = rootView;
    this.cityName = cityName;
    this.searchCancel = searchCancel;
    this.searchContent = searchContent;
    this.searchFlow = searchFlow;
    this.searchHistoryDelete = searchHistoryDelete;
    this.searchHistoryLabel = searchHistoryLabel;
    this.searchHistoryLl = searchHistoryLl;
    this.searchOperLl = searchOperLl;
    this.searchResultRv = searchResultRv;
    this.searchResultTv = searchResultTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout params from the XML are not resolved against any
    // container; the three-argument overload lets a caller supply one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // Attaching is done here rather than by the inflater so that root stays the layout's own root
    // view; attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.city_name;
      // findChildViewById infers its return type from the assignment, so a view that has this ID
      // but is of another class throws ClassCastException here instead of breaking out.
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.search_cancel;
      TextView searchCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.search_content;
      SearchView searchContent = ViewBindings.findChildViewById(rootView, id);
      if (searchContent == null) {
        break missingId;
      }

      id = R.id.search_flow;
      FlowLayout searchFlow = ViewBindings.findChildViewById(rootView, id);
      if (searchFlow == null) {
        break missingId;
      }

      id = R.id.search_history_delete;
      ImageView searchHistoryDelete = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryDelete == null) {
        break missingId;
      }

      id = R.id.search_history_label;
      TextView searchHistoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryLabel == null) {
        break missingId;
      }

      id = R.id.search_history_ll;
      ConstraintLayout searchHistoryLl = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryLl == null) {
        break missingId;
      }

      id = R.id.search_oper_ll;
      ConstraintLayout searchOperLl = ViewBindings.findChildViewById(rootView, id);
      if (searchOperLl == null) {
        break missingId;
      }

      id = R.id.search_result_rv;
      RecyclerView searchResultRv = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRv == null) {
        break missingId;
      }

      id = R.id.search_result_tv;
      TextView searchResultTv = ViewBindings.findChildViewById(rootView, id);
      if (searchResultTv == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups succeed, so missing views are reported
      // before a wrong root type would raise ClassCastException.
      return new FragmentSearchBinding((RelativeLayout) rootView, cityName, searchCancel,
          searchContent, searchFlow, searchHistoryDelete, searchHistoryLabel, searchHistoryLl,
          searchOperLl, searchResultRv, searchResultTv);
    }
    // Runs only after a break; id still holds the ID that failed, e.g. search_result_tv when every
    // other lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
