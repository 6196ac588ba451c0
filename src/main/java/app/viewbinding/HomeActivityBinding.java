/*
 * Binds the home screen layout, whose root is a ConstraintLayout, to nineteen typed references
 * covering its app bar, tabs and pager, top list, refresh layout, location banner and a view stub.
 * The inflate overloads build the view tree and hand its root to bind. bind walks the IDs in a
 * fixed order, throws at the first missing one, and otherwise passes every reference to the
 * constructor. Callers then reach views through the public final fields and getRoot, and each
 * field keeps the object found at bind time.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public final class HomeActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView cityPicker;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView homeScan;

  @NonNull
  public final ImageView homeSearchIv;

  @NonNull
  public final TabLayout homeTabLayout;

  @NonNull
  public final ViewPager homeViewPager;

  @NonNull
  public final TextView locationChangeTv;

  @NonNull
  public final ConstraintLayout locationChangedLl;

  @NonNull
  public final TextView locationChangedTip;

  @NonNull
  public final CoordinatorLayout mCoordinatorLayout;

  /**
   * Refers to the same object as rootView, not to a separate child; bind fills it with a cast
   * rather than a lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Holds the ViewStub as it was at bind time. Once the stub is inflated it is replaced in the
   * hierarchy, so this field then refers to a detached stub, and a new bind on that same tree
   * stops at share_introduce_stub.
   */
  @NonNull
  public final ViewStub shareIntroduceStub;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView topList;

  /**
   * Typed as plain View, so a view of any class under top_list_holder satisfies the lookup.
   */
  @NonNull
  public final View topListHolder;

  @NonNull
  public final SimpleDraweeView userCenter;

  @NonNull
  public final RelativeLayout userOperLl;

  /**
   * Arguments are assigned in the same order as the fields; since many share a type, swapping two
   * of the same type compiles without error and silently binds the wrong views.
   */
  public HomeActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView cityPicker,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView homeScan,
      @NonNull ImageView homeSearchIv, @NonNull TabLayout homeTabLayout,
      @NonNull ViewPager homeViewPager, @NonNull TextView locationChangeTv,
      @NonNull ConstraintLayout locationChangedLl, @NonNull TextView locationChangedTip,
      @NonNull CoordinatorLayout mCoordinatorLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull ViewStub shareIntroduceStub, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull Toolbar toolbar, @NonNull RecyclerView topList, @NonNull View topListHolder,
      @NonNull SimpleDraweeView userCenter, @NonNull RelativeLayout userOperLl) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cityPicker = cityPicker;
    this.collapsingToolbar = collapsingToolbar;
    this.homeScan = homeScan;
    this.homeSearchIv = homeSearchIv;
    this.homeTabLayout = homeTabLayout;
    this.homeViewPager = homeViewPager;
    this.locationChangeTv = locationChangeTv;
    this.locationChangedLl = locationChangedLl;
    this.locationChangedTip = locationChangedTip;
    this.mCoordinatorLayout = mCoordinatorLayout;
    this.rootLayout = rootLayout;
    this.shareIntroduceStub = shareIntroduceStub;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.topList = topList;
    this.topListHolder = topListHolder;
    this.userCenter = userCenter;
    this.userOperLl = userOperLl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes are not applied until it is added somewhere with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root instead of the
    // parent, which bind needs; the parent, when given, still supplies layout params.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // Every break skips the constructor call and lands on the error lines after the block, where
    // id still holds the ID that was not found.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById is generic, so this assignment casts the result; a view of another class
      // under this ID throws ClassCastException instead of reaching the missing-ID path.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.city_picker;
      TextView cityPicker = ViewBindings.findChildViewById(rootView, id);
      if (cityPicker == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.home_scan;
      ImageView homeScan = ViewBindings.findChildViewById(rootView, id);
      if (homeScan == null) {
        break missingId;
      }

      id = R.id.home_search_iv;
      ImageView homeSearchIv = ViewBindings.findChildViewById(rootView, id);
      if (homeSearchIv == null) {
        break missingId;
      }

      id = R.id.homeTabLayout;
      TabLayout homeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeTabLayout == null) {
        break missingId;
      }

      id = R.id.homeViewPager;
      ViewPager homeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (homeViewPager == null) {
        break missingId;
      }

      id = R.id.location_change_tv;
      TextView locationChangeTv = ViewBindings.findChildViewById(rootView, id);
      if (locationChangeTv == null) {
        break missingId;
      }

      id = R.id.location_changed_ll;
      ConstraintLayout locationChangedLl = ViewBindings.findChildViewById(rootView, id);
      if (locationChangedLl == null) {
        break missingId;
      }

      id = R.id.location_changed_tip;
      TextView locationChangedTip = ViewBindings.findChildViewById(rootView, id);
      if (locationChangedTip == null) {
        break missingId;
      }

      id = R.id.mCoordinatorLayout;
      CoordinatorLayout mCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (mCoordinatorLayout == null) {
        break missingId;
      }

      // No lookup and no break: the root itself fills rootLayout, so this entry cannot be missing.
      // The cast sits mid-sequence, so a root of another type throws ClassCastException here,
      // after the first eleven IDs pass and before share_introduce_stub is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.share_introduce_stub;
      ViewStub shareIntroduceStub = ViewBindings.findChildViewById(rootView, id);
      if (shareIntroduceStub == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_list;
      RecyclerView topList = ViewBindings.findChildViewById(rootView, id);
      if (topList == null) {
        break missingId;
      }

      id = R.id.top_list_holder;
      View topListHolder = ViewBindings.findChildViewById(rootView, id);
      if (topListHolder == null) {
        break missingId;
      }

      id = R.id.user_center;
      SimpleDraweeView userCenter = ViewBindings.findChildViewById(rootView, id);
      if (userCenter == null) {
        break missingId;
      }

      id = R.id.user_oper_ll;
      RelativeLayout userOperLl = ViewBindings.findChildViewById(rootView, id);
      if (userOperLl == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same instance, cast twice to the same type.
      return new HomeActivityBinding((ConstraintLayout) rootView, appBarLayout, cityPicker,
          collapsingToolbar, homeScan, homeSearchIv, homeTabLayout, homeViewPager, locationChangeTv,
          locationChangedLl, locationChangedTip, mCoordinatorLayout, rootLayout, shareIntroduceStub,
          swipeRefreshLayout, toolbar, topList, topListHolder, userCenter, userOperLl);
    }
    // getResourceName yields the package:type/entry form; for example a missing toolbar gives a
    // message ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
