/*
 * Inflates or wraps the fragment_scan layout and exposes its RelativeLayout root plus several
 * child views, including a ZXingView, as final fields. The inflate overloads build the view tree
 * and hand the root to bind, which resolves each child by ID in a fixed order and either returns a
 * fully populated binding or throws on the first ID it cannot find. contentLayout and rootView end
 * up referring to the same object.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.talvaro.arworld.R;

public final class FragmentScanBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView loadingProgress;

  @NonNull
  public final ImageView qrBackIv;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView zxingAccessPhotoIv;

  @NonNull
  public final ZXingView zxingview;

  public FragmentScanBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout loading,
      @NonNull TextView loadingProgress, @NonNull ImageView qrBackIv,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView zxingAccessPhotoIv,
      @NonNull ZXingView zxingview) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingProgress = loadingProgress;
    this.qrBackIv = qrBackIv;
    this.contentLayout = contentLayout;
    this.zxingAccessPhotoIv = zxingAccessPhotoIv;
    this.zxingview = zxingview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root, not the parent; attaching is done
    // separately below so bind still receives the root.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // id always holds the most recently requested ID, so after a break it names exactly the view
    // that was missing; e.g. if loading and loading_progress resolve but qrBackIv does not, the
    // exception names qrBackIv.
    int id;
    missingId: {
      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      TextView loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.qrBackIv;
      ImageView qrBackIv = ViewBindings.findChildViewById(rootView, id);
      if (qrBackIv == null) {
        break missingId;
      }

      // The root layout itself doubles as the content layout
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The root cast above runs before this lookup, so a root that is not a RelativeLayout fails
      // with ClassCastException even if later IDs are also missing.
      id = R.id.zxing_access_photo_iv;
      ImageView zxingAccessPhotoIv = ViewBindings.findChildViewById(rootView, id);
      if (zxingAccessPhotoIv == null) {
        break missingId;
      }

      id = R.id.zxingview;
      ZXingView zxingview = ViewBindings.findChildViewById(rootView, id);
      if (zxingview == null) {
        break missingId;
      }

      return new FragmentScanBinding((RelativeLayout) rootView, loading, loadingProgress, qrBackIv,
          contentLayout, zxingAccessPhotoIv, zxingview);
    }
    // getResourceName yields a full name such as <package>:id/zxingview, which the exception
    // message carries so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
