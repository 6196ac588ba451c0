/*
 * Gives typed access to the fragment_about layout: a back icon and a website text under a root
 * RelativeLayout. inflate builds the layout and delegates to bind, which checks the two child IDs
 * in order and throws a NullPointerException naming the first missing one.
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

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from user_nav_back; FragmentCooperationBinding uses the same ID, which causes no clash
   * because each lookup runs only inside its own root.
   */
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView websiteText;

  public FragmentAboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeIcon,
      @NonNull TextView websiteText) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.websiteText = websiteText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root itself.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_nav_back;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.website_tv;
      TextView websiteText = ViewBindings.findChildViewById(rootView, id);
      if (websiteText == null) {
        break missingId;
      }

      // Casting the root requires fragment_about's top element to be a RelativeLayout, otherwise a
      // ClassCastException is thrown.
      return new FragmentAboutBinding((RelativeLayout) rootView, closeIcon, websiteText);
    }
    // id is whichever of user_nav_back or website_tv failed last, turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
