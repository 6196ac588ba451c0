/*
 * Binds the fragment_ar_preview layout: cancel and share icons, a TextureViewPreviewPlayer for
 * video and an ImageView for a still preview, all under a root ConstraintLayout. inflate builds
 * the layout and passes the root to bind, which resolves the four IDs in order and builds the
 * holder only when all are present. Both the video player and the image view are required, so the
 * layout must always contain both even if a caller shows only one at a time.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.talvaro.oasismedia.player.TextureViewPreviewPlayer;

public final class FragmentQuabeRioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final ImageView shareIcon;

  /**
   * Declared as TextureViewPreviewPlayer, so the view under ar_video_player must be that class or
   * a subclass; any other class fails the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final TextureViewPreviewPlayer videoPlayer;

  @NonNull
  public final ImageView previewImage;

  public FragmentQuabeRioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelIcon, @NonNull ImageView shareIcon,
      @NonNull TextureViewPreviewPlayer videoPlayer, @NonNull ImageView previewImage) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.shareIcon = shareIcon;
    this.videoPlayer = videoPlayer;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuabeRioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuabeRioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_ar_preview, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuabeRioBinding bind(@NonNull View rootView) {
    // id tracks the ID of the current lookup so the missing view can be named after a break.
    int id;
    missingId: {
      id = R.id.ar_preview_cancel;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.ar_preview_share;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.ar_video_player;
      TextureViewPreviewPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // previewIV is the last ID checked; if both it and an earlier ID are absent, only the
      // earlier one is reported.
      id = R.id.previewIV;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // The root cast happens only after every child was found, and fails with ClassCastException
      // if the root is not a ConstraintLayout.
      return new FragmentQuabeRioBinding((ConstraintLayout) rootView, cancelIcon, shareIcon,
          videoPlayer, previewImage);
    }
    // getResourceName turns the failing numeric ID into its package:id/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
