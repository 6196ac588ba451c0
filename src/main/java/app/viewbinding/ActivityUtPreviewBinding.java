/*
 * Exposes the three views of the activity_ut_preview layout, an address label, an EzArWorldView
 * preview surface and a close icon, under a root ConstraintLayout. inflate creates the layout and
 * delegates to bind, which resolves the children in order ipAddressTv, neArViewInUtPreview,
 * utpreiviewCloseIV. The first ID that is not found ends the lookup and makes bind throw a
 * NullPointerException naming it, so a returned holder always has every field set.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.netease.insightar.EzArWorldView4Unity;

public final class ActivityUtPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView ipAddressText;

  /**
   * Bound from neArViewInUtPreview; it is the same view class as the native scene binding's arView
   * but is found under a different ID.
   */
  @NonNull
  public final EzArWorldView4Unity previewView;

  @NonNull
  public final ImageView closeIcon;

  public ActivityUtPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ipAddressText, @NonNull EzArWorldView4Unity previewView,
      @NonNull ImageView closeIcon) {
    this.rootView = rootView;
    this.ipAddressText = ipAddressText;
    this.previewView = previewView;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUtPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUtPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_ut_preview, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUtPreviewBinding bind(@NonNull View rootView) {
    // Holds the current lookup's ID so the code after the block knows which view was missing.
    int id;
    missingId: {
      id = R.id.ipAddressTv;
      TextView ipAddressText = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressText == null) {
        break missingId;
      }

      id = R.id.neArViewInUtPreview;
      EzArWorldView4Unity previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The close icon is found under the ID utpreiviewCloseIV as written in the layout; renaming
      // either side breaks this lookup.
      id = R.id.utpreiviewCloseIV;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout comes only after all three children are found, so a
      // wrong root type throws ClassCastException only for an otherwise complete tree.
      return new ActivityUtPreviewBinding((ConstraintLayout) rootView, ipAddressText, previewView,
          closeIcon);
    }
    // Reached only through a break; getResourceName resolves the failing ID to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
