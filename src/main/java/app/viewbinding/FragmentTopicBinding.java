/*
 * Inflates or wraps the fragment_topic layout and keeps typed references to its ConstraintLayout
 * root and nine descendants, including an AppBarLayout, a CoordinatorLayout, a Toolbar, a Fresco
 * SimpleDraweeView and a RecyclerView. The inflate overloads create the tree and pass its root to
 * bind, which resolves each ID in turn and either returns a binding with all fields set or throws
 * for the first ID not found.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentTopicBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CoordinatorLayout mCoordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so the layout may use any view class for top_list_holder without failing
   * the cast in bind.
   */
  @NonNull
  public final View topListHolder;

  @NonNull
  public final ImageView topicBackIv;

  @NonNull
  public final SimpleDraweeView topicCoverSdv;

  @NonNull
  public final TextView topicDesc;

  @NonNull
  public final TextView topicName;

  @NonNull
  public final RecyclerView topicRv;

  /**
   * Stores references only; no lookups or checks happen here, so all validation lives in bind.
   */
  public FragmentTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout mCoordinatorLayout,
      @NonNull Toolbar toolbar, @NonNull View topListHolder, @NonNull ImageView topicBackIv,
      @NonNull SimpleDraweeView topicCoverSdv, @NonNull TextView topicDesc,
      @NonNull TextView topicName, @NonNull RecyclerView topicRv) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.mCoordinatorLayout = mCoordinatorLayout;
    this.toolbar = toolbar;
    this.topListHolder = topListHolder;
    this.topicBackIv = topicBackIv;
    this.topicCoverSdv = topicCoverSdv;
    this.topicDesc = topicDesc;
    this.topicName = topicName;
    this.topicRv = topicRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created detached and its layout params from the XML have no container
    // to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root even when parent is given, so bind always sees
    // this layout's own root.
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID here first; after a break it identifies the missing view, e.g.
    // topic_desc if the first six resolved and that one did not.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.mCoordinatorLayout;
      // The declared type CoordinatorLayout is enforced by the implicit cast on assignment; a
      // differently typed view with this ID throws ClassCastException rather than being reported
      // as missing.
      CoordinatorLayout mCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (mCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_list_holder;
      View topListHolder = ViewBindings.findChildViewById(rootView, id);
      if (topListHolder == null) {
        break missingId;
      }

      id = R.id.topic_back_iv;
      ImageView topicBackIv = ViewBindings.findChildViewById(rootView, id);
      if (topicBackIv == null) {
        break missingId;
      }

      id = R.id.topic_cover_sdv;
      SimpleDraweeView topicCoverSdv = ViewBindings.findChildViewById(rootView, id);
      if (topicCoverSdv == null) {
        break missingId;
      }

      id = R.id.topic_desc;
      TextView topicDesc = ViewBindings.findChildViewById(rootView, id);
      if (topicDesc == null) {
        break missingId;
      }

      id = R.id.topic_name;
      TextView topicName = ViewBindings.findChildViewById(rootView, id);
      if (topicName == null) {
        break missingId;
      }

      id = R.id.topic_rv;
      RecyclerView topicRv = ViewBindings.findChildViewById(rootView, id);
      if (topicRv == null) {
        break missingId;
      }

      // The root cast comes last, after every lookup, so a missing ID is always reported before a
      // wrong root type.
      return new FragmentTopicBinding((ConstraintLayout) rootView, appBarLayout,
          mCoordinatorLayout, toolbar, topListHolder, topicBackIv, topicCoverSdv, topicDesc,
          topicName, topicRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
