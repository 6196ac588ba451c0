/*
 * Binds the home topic list item layout, a LinearLayout root holding one SimpleDraweeView. With a
 * single required child, bind checks it directly rather than through a labeled block and throws
 * NullPointerException naming that ID when it is absent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class HomeTopicItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView homeTopicRecyclerViewImage;

  public HomeTopicItemBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView homeTopicRecyclerViewImage) {
    this.rootView = rootView;
    this.homeTopicRecyclerViewImage = homeTopicRecyclerViewImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTopicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the item root itself for bind; when attachToParent
    // is true the parent must be non-null.
    View root = inflater.inflate(R.layout.home_topic_recyclerview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTopicItemBinding bind(@NonNull View rootView) {
    SimpleDraweeView homeTopicRecyclerViewImage = ViewBindings.findChildViewById(rootView,
        R.id.home_topic_recyclerView_image);
    if (homeTopicRecyclerViewImage == null) {
      // Only one ID can be missing here, so its name is looked up directly; the message ends in
      // :id/home_topic_recyclerView_image.
      String missingId = rootView.getResources().getResourceName(R.id.home_topic_recyclerView_image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs only after the child is found; a root that is not a LinearLayout throws
    // ClassCastException.
    return new HomeTopicItemBinding((LinearLayout) rootView, homeTopicRecyclerViewImage);
  }
}
