/*
 * Inflates or binds the home top icon item layout and exposes its LinearLayout root, its
 * SimpleDraweeView and its TextView as final fields. Both inflate overloads end in bind, which
 * resolves every child before the constructor runs, so any instance bind returns holds all three
 * references.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class HomeTopIconItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView homeTopIconImage;

  @NonNull
  public final TextView homeTopIconName;

  /**
   * Stores the references as given; the annotations do no runtime null check, so any caller other
   * than bind must supply real views.
   */
  public HomeTopIconItemBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView homeTopIconImage, @NonNull TextView homeTopIconName) {
    this.rootView = rootView;
    this.homeTopIconImage = homeTopIconImage;
    this.homeTopIconName = homeTopIconName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTopIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTopIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the item root rather than the parent, which is what
    // bind needs; a non-null parent still supplies layout params. Passing true for attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.home_top_recyclerview_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTopIconItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.home_top_icon_image;
      SimpleDraweeView homeTopIconImage = ViewBindings.findChildViewById(rootView, id);
      if (homeTopIconImage == null) {
        break missingId;
      }

      id = R.id.home_top_icon_name;
      TextView homeTopIconName = ViewBindings.findChildViewById(rootView, id);
      if (homeTopIconName == null) {
        break missingId;
      }

      // The cast runs only after both children are found, so a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-ID error.
      return new HomeTopIconItemBinding((LinearLayout) rootView, homeTopIconImage,
          homeTopIconName);
    }
    // Example: if home_top_icon_name is absent, id still holds that ID, and the message ends with
    // its full resource name in package:id/home_top_icon_name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
