/*
 * Wraps the fragment_cooperation layout, made of two text views and a back icon under a root
 * RelativeLayout, in a holder with one non-null field per view. inflate builds the layout and
 * hands the root to bind, which checks contact_tv, copy_tv and user_nav_back in that order. The
 * first one missing stops the lookup with a NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

public final class FragmentCooperationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final TextView copyText;

  /**
   * Found under user_nav_back, the same ID FragmentAboutBinding binds as closeIcon; this holds
   * because each lookup searches only below its own root.
   */
  @NonNull
  public final ImageView userNavBack;

  /**
   * Keeps the given views without checks; bind is what ensures they were all found.
   */
  public FragmentCooperationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactText, @NonNull TextView copyText, @NonNull ImageView userNavBack) {
    this.rootView = rootView;
    this.contactText = contactText;
    this.copyText = copyText;
    this.userNavBack = userNavBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCooperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCooperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated layout root as the value passed on to bind.
    View root = inflater.inflate(R.layout.fragment_cooperation, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCooperationBinding bind(@NonNull View rootView) {
    // id remembers the ID of the current lookup so the exception after the block can name it.
    int id;
    missingId: {
      id = R.id.contact_tv;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.copy_tv;
      TextView copyText = ViewBindings.findChildViewById(rootView, id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.user_nav_back;
      ImageView userNavBack = ViewBindings.findChildViewById(rootView, id);
      if (userNavBack == null) {
        break missingId;
      }

      // The cast requires fragment_cooperation's root element to be a RelativeLayout; it runs only
      // once all three children are found.
      return new FragmentCooperationBinding((RelativeLayout) rootView, contactText, copyText,
          userNavBack);
    }
    // Runs only after a break; getResourceName turns the failing numeric ID into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
