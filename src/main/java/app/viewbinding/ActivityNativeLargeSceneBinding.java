/*
 * Turns the activity_native_large_scale_scene layout into one holder object with a fixed, non-null
 * field for each required view. Both inflate overloads end in bind, so a freshly inflated layout
 * and an already built tree are validated the same way. bind looks up the four children by ID in a
 * fixed order and creates the holder only if every lookup succeeds. A missing child makes bind
 * throw a NullPointerException naming that resource, so callers never get a partly filled holder.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.netease.insightar.EzArWorldView4Unity;

public final class ActivityNativeLargeSceneBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EzArWorldView4Unity arView;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  /**
   * Stores the views exactly as given, with no checks of its own; bind is the path that guarantees
   * each argument was actually found.
   */
  public ActivityNativeLargeSceneBinding(@NonNull FrameLayout rootView,
      @NonNull EzArWorldView4Unity arView, @NonNull ImageView loadingImage,
      @NonNull LinearLayout loadingLayout, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.arView = arView;
    this.loadingImage = loadingImage;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNativeLargeSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNativeLargeSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false so the call returns the layout's own root for bind;
    // parent is still passed so the root gets layout parameters suited to it. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_native_large_scale_scene, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNativeLargeSceneBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.oasisArView;
      // The lookup searches inside rootView's children and does not match rootView itself.
      EzArWorldView4Unity arView = ViewBindings.findChildViewById(rootView, id);
      if (arView == null) {
        break missingId;
      }

      id = R.id.oasisLoadingIV;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.oasisLoadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.oasisLoadingTV;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, and fails with a ClassCastException
      // if the layout root is not a FrameLayout.
      return new ActivityNativeLargeSceneBinding((FrameLayout) rootView, arView, loadingImage,
          loadingLayout, loadingText);
    }
    // getResourceName turns the numeric ID into its full package:id/name form, so a missing
    // oasisLoadingTV is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
