/*
 * Wraps the activity_splash layout in a holder whose fields are the skip text, the logo view and
 * the root ConstraintLayout. inflate builds the layout and delegates to bind, which checks the two
 * required children and throws a NullPointerException naming the first one missing. The root is
 * exposed twice, as rootView and as container, and both refer to the same object.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView advJumpText;

  /**
   * Always the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SimpleDraweeView splashLogo;

  public ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView advJumpText,
      @NonNull ConstraintLayout container, @NonNull SimpleDraweeView splashLogo) {
    this.rootView = rootView;
    this.advJumpText = advJumpText;
    this.container = container;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind works on the layout root; attaching, if asked for,
    // follows as a separate step.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adv_jump_tv;
      TextView advJumpText = ViewBindings.findChildViewById(rootView, id);
      if (advJumpText == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a tree without adv_jump_tv reports the missing
      // view before a wrong root type can throw ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.splash_logo_iv;
      SimpleDraweeView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // The root is passed twice, filling both rootView and container.
      return new ActivitySplashBinding(container, advJumpText, container, splashLogo);
    }
    // id still holds the ID whose lookup failed, adv_jump_tv or splash_logo_iv, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
