/*
 * Builds a typed holder for the activity_oasis_large_scale_scene layout, which combines an
 * EzArWorldView4Unity with two loading overlays and separate background views. inflate creates the
 * layout and hands its root to bind; bind can also wrap a tree that was built elsewhere. bind
 * checks eleven child IDs one after another, and the first one that is absent stops the search and
 * throws a NullPointerException naming it. The root FrameLayout is stored twice, as rootView and
 * as loadingContainer, so both fields always refer to the same view.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.insightar.EzArWorldView4Unity;

/**
 * Unlike the native scene binding, this holder shares the oasisArView, oasisLoadingIV,
 * oasisLoadingLayout and oasisLoadingTV IDs but expects different view types under them, so each
 * binding works only with its own layout.
 */
public final class ActivityOasisLargeSceneBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Always the same object as rootView; showing or hiding this view affects the whole layout.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final SimpleDraweeView loadingBg;

  /**
   * loadingBg and loadingBgHorizontal are separate required views, and each sits with its own
   * RelativeLayout, loadingBgRl or loadingBgRlHorizontal; all four must exist in the layout.
   */
  @NonNull
  public final SimpleDraweeView loadingBgHorizontal;

  @NonNull
  public final RelativeLayout loadingBgRl;

  @NonNull
  public final RelativeLayout loadingBgRlHorizontal;

  @NonNull
  public final EzArWorldView4Unity arView;

  @NonNull
  public final LottieAnimationView loadingIcon;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ImageView subLoadingIcon;

  @NonNull
  public final LinearLayout subLoadingLayout;

  @NonNull
  public final TextView subLoadingText;

  public ActivityOasisLargeSceneBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingContainer, @NonNull SimpleDraweeView loadingBg,
      @NonNull SimpleDraweeView loadingBgHorizontal, @NonNull RelativeLayout loadingBgRl,
      @NonNull RelativeLayout loadingBgRlHorizontal, @NonNull EzArWorldView4Unity arView,
      @NonNull LottieAnimationView loadingIcon, @NonNull ConstraintLayout loadingLayout,
      @NonNull TextView loadingText, @NonNull ImageView subLoadingIcon,
      @NonNull LinearLayout subLoadingLayout, @NonNull TextView subLoadingText) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingBg = loadingBg;
    this.loadingBgHorizontal = loadingBgHorizontal;
    this.loadingBgRl = loadingBgRl;
    this.loadingBgRlHorizontal = loadingBgRlHorizontal;
    this.arView = arView;
    this.loadingIcon = loadingIcon;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.subLoadingIcon = subLoadingIcon;
    this.subLoadingLayout = subLoadingLayout;
    this.subLoadingText = subLoadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOasisLargeSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOasisLargeSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the layout root itself; parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_oasis_large_scale_scene, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOasisLargeSceneBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the exception after the block names whichever view
    // was missing first.
    missingId: {
      // The root view itself is also bound as the loading container
      FrameLayout loadingContainer = (FrameLayout) rootView;

      id = R.id.loading_bg;
      SimpleDraweeView loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loading_bg_horizontal;
      SimpleDraweeView loadingBgHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (loadingBgHorizontal == null) {
        break missingId;
      }

      id = R.id.loading_bg_rl;
      RelativeLayout loadingBgRl = ViewBindings.findChildViewById(rootView, id);
      if (loadingBgRl == null) {
        break missingId;
      }

      id = R.id.loading_bg_rl_horizontal;
      RelativeLayout loadingBgRlHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (loadingBgRlHorizontal == null) {
        break missingId;
      }

      id = R.id.oasisArView;
      // The result is cast to the declared type on assignment, so a view of another class under
      // oasisArView throws ClassCastException instead of the missing-view exception.
      EzArWorldView4Unity arView = ViewBindings.findChildViewById(rootView, id);
      if (arView == null) {
        break missingId;
      }

      id = R.id.oasisLoadingIV;
      // Under this ID the layout must provide a LottieAnimationView, not the plain ImageView the
      // native scene binding expects for the same ID.
      LottieAnimationView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.oasisLoadingLayout;
      // Must be a ConstraintLayout here, whereas the same ID is a LinearLayout in the native scene
      // binding.
      ConstraintLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.oasisLoadingTV;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The three sub-loading views make up a second, smaller loading indicator (icon, container
      // and text), each required like the main ones.
      id = R.id.subLoadingIV;
      ImageView subLoadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (subLoadingIcon == null) {
        break missingId;
      }

      id = R.id.subLoadingLayout;
      LinearLayout subLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (subLoadingLayout == null) {
        break missingId;
      }

      id = R.id.subLoadingTV;
      TextView subLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (subLoadingText == null) {
        break missingId;
      }

      // The same FrameLayout is passed as both rootView and loadingContainer, which keeps the two
      // fields identical.
      return new ActivityOasisLargeSceneBinding(loadingContainer, loadingContainer, loadingBg,
          loadingBgHorizontal, loadingBgRl, loadingBgRlHorizontal, arView, loadingIcon,
          loadingLayout, loadingText, subLoadingIcon, subLoadingLayout, subLoadingText);
    }
    // Runs only when a break left the block; a successful bind has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
