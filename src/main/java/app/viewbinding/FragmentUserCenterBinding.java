/*
 * Inflates or wraps the fragment_user_center layout and exposes its ConstraintLayout root, a
 * CoordinatorTabLayout and a ViewPager. Both inflate overloads hand the root to bind, which finds
 * the two children by ID and returns a binding only if both exist, otherwise throwing with the
 * name of the missing one.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.talvaro.arworld.R;
import com.talvaro.arworld.preview.widget.coordinatortablayout.CoordinatorTabLayout;

public final class FragmentUserCenterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorTabLayout coordinatortablayout;

  @NonNull
  public final ViewPager mViewPager;

  public FragmentUserCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorTabLayout coordinatortablayout, @NonNull ViewPager mViewPager) {
    this.rootView = rootView;
    this.coordinatortablayout = coordinatortablayout;
    this.mViewPager = mViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this layout's root; with attachToParent true it is added to
    // parent afterwards, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_user_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coordinatortablayout;
      CoordinatorTabLayout coordinatortablayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatortablayout == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      // Reached only if coordinatortablayout was found, so when both are missing the error names
      // coordinatortablayout.
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      return new FragmentUserCenterBinding((ConstraintLayout) rootView, coordinatortablayout,
          mViewPager);
    }
    // id still holds the failed ID here, giving a message such as Missing required view with ID:
    // <package>:id/mViewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
