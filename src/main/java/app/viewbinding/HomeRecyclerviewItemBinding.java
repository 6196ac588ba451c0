/*
 * Wraps the home_recyclerview_item layout, exposing its sixteen named child views as typed final
 * fields alongside its ConstraintLayout root. inflate builds the tree and calls bind. bind looks
 * each ID up in a fixed order from home_topic_recyclerView to topic_desc_tv. It builds the binding
 * only when all sixteen are present, and otherwise throws with the first missing ID. The binding
 * holds direct references into that one view tree and never refreshes them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ViewBinding for home_recyclerview_item
 */
public final class HomeRecyclerviewItemBinding implements ViewBinding {
    /**
     * The same view bind received, cast to ConstraintLayout, and returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * A RecyclerView nested inside this item, found by ID home_topic_recyclerView.
     */
    @NonNull
    public final RecyclerView homeTopicRecyclerView;

    /**
     * Typed as plain View, so any view class declared with ID home_topic_rv_cover passes the
     * lookup.
     */
    @NonNull
    public final View homeTopicRvCover;

    /**
     * A RelativeLayout found by ID operation_downloading_holder. Its type must match the layout or
     * the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout operationDownloadingHolder;

    @NonNull
    public final TextView productAddress;

    @NonNull
    public final TextView productAddressDistance;

    /**
     * Fresco's SimpleDraweeView, so product_image must be declared as that class in the layout.
     */
    @NonNull
    public final SimpleDraweeView productImage;

    @NonNull
    public final TextView productInExperience;

    @NonNull
    public final TextView productMapNavi;

    @NonNull
    public final TextView productName;

    /**
     * Typed as ImageView, so any ImageView subclass satisfies the product_operation lookup.
     */
    @NonNull
    public final ImageView productOperation;

    /**
     * A LinearLayout container with ID product_operation_downloading. It is distinct from the
     * RelativeLayout holder found under operation_downloading_holder.
     */
    @NonNull
    public final LinearLayout productOperationDownloading;

    @NonNull
    public final TextView productOperationFailed;

    @NonNull
    public final TextView productOperationProgress;

    @NonNull
    public final TextView productSize;

    @NonNull
    public final TextView productTopicLabel;

    @NonNull
    public final TextView topicDescTv;

    /**
     * Parameters follow the field order, and bind passes the found views in that order. The
     * constructor only assigns them and checks nothing.
     */
    public HomeRecyclerviewItemBinding(@NonNull ConstraintLayout root,
                                       @NonNull RecyclerView homeTopicRecyclerView,
                                       @NonNull View homeTopicRvCover,
                                       @NonNull RelativeLayout operationDownloadingHolder,
                                       @NonNull TextView productAddress,
                                       @NonNull TextView productAddressDistance,
                                       @NonNull SimpleDraweeView productImage,
                                       @NonNull TextView productInExperience,
                                       @NonNull TextView productMapNavi, @NonNull TextView productName,
                                       @NonNull ImageView productOperation,
                                       @NonNull LinearLayout productOperationDownloading,
                                       @NonNull TextView productOperationFailed,
                                       @NonNull TextView productOperationProgress,
                                       @NonNull TextView productSize,
                                       @NonNull TextView productTopicLabel,
                                       @NonNull TextView topicDescTv) {
        this.root = root;
        this.homeTopicRecyclerView = homeTopicRecyclerView;
        this.homeTopicRvCover = homeTopicRvCover;
        this.operationDownloadingHolder = operationDownloadingHolder;
        this.productAddress = productAddress;
        this.productAddressDistance = productAddressDistance;
        this.productImage = productImage;
        this.productInExperience = productInExperience;
        this.productMapNavi = productMapNavi;
        this.productName = productName;
        this.productOperation = productOperation;
        this.productOperationDownloading = productOperationDownloading;
        this.productOperationFailed = productOperationFailed;
        this.productOperationProgress = productOperationProgress;
        this.productSize = productSize;
        this.productTopicLabel = productTopicLabel;
        this.topicDescTv = topicDescTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false give a detached root with no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the return value as the item's own root for bind. A non-null parent still
        // supplies layout params suited to that container.
        View root = inflater.inflate(R.layout.home_recyclerview_item, parent, false);
        if (attachToParent) {
            // Attaching is done here rather than by the inflater, so attachToParent true needs a
            // non-null parent.
            parent.addView(root);
        }
        return HomeRecyclerviewItemBinding.bind(root);
    }

    @NonNull
    public static HomeRecyclerviewItemBinding bind(@NonNull View rootView) {
        // On leaving the block early, id holds the ID of the missing view.
        int id;
        // Every step sets id before searching, so breaking out leaves id on the view that was
        // missing. Lookups stop at the first miss: if product_name and topic_desc_tv are both
        // absent, only product_name, the earlier one, is reported.
        missingId:
        {
            id = R.id.home_topic_recyclerView;
            RecyclerView homeTopicRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (homeTopicRecyclerView == null) {
                break missingId;
            }

            id = R.id.home_topic_rv_cover;
            // Found as a plain View, so the only check on it is that something with this ID
            // exists.
            View homeTopicRvCover = ViewBindings.findChildViewById(rootView, id);
            if (homeTopicRvCover == null) {
                break missingId;
            }

            id = R.id.operation_downloading_holder;
            RelativeLayout operationDownloadingHolder = ViewBindings.findChildViewById(rootView, id);
            if (operationDownloadingHolder == null) {
                break missingId;
            }

            id = R.id.product_address;
            TextView productAddress = ViewBindings.findChildViewById(rootView, id);
            if (productAddress == null) {
                break missingId;
            }

            id = R.id.product_address_distance;
            TextView productAddressDistance = ViewBindings.findChildViewById(rootView, id);
            if (productAddressDistance == null) {
                break missingId;
            }

            id = R.id.product_image;
            SimpleDraweeView productImage = ViewBindings.findChildViewById(rootView, id);
            if (productImage == null) {
                break missingId;
            }

            id = R.id.product_in_experience;
            TextView productInExperience = ViewBindings.findChildViewById(rootView, id);
            if (productInExperience == null) {
                break missingId;
            }

            id = R.id.product_map_navi;
            TextView productMapNavi = ViewBindings.findChildViewById(rootView, id);
            if (productMapNavi == null) {
                break missingId;
            }

            id = R.id.product_name;
            TextView productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            id = R.id.product_operation;
            ImageView productOperation = ViewBindings.findChildViewById(rootView, id);
            if (productOperation == null) {
                break missingId;
            }

            id = R.id.product_operation_downloading;
            // The declared LinearLayout type makes the assignment throw ClassCastException if the
            // layout uses another class for this ID.
            LinearLayout productOperationDownloading = ViewBindings.findChildViewById(rootView, id);
            if (productOperationDownloading == null) {
                break missingId;
            }

            id = R.id.product_operation_failed;
            TextView productOperationFailed = ViewBindings.findChildViewById(rootView, id);
            if (productOperationFailed == null) {
                break missingId;
            }

            id = R.id.product_operation_progress;
            TextView productOperationProgress = ViewBindings.findChildViewById(rootView, id);
            if (productOperationProgress == null) {
                break missingId;
            }

            id = R.id.product_size;
            TextView productSize = ViewBindings.findChildViewById(rootView, id);
            if (productSize == null) {
                break missingId;
            }

            id = R.id.product_topic_label;
            TextView productTopicLabel = ViewBindings.findChildViewById(rootView, id);
            if (productTopicLabel == null) {
                break missingId;
            }

            // The last of the sixteen lookups; passing it means every required view was found.
            id = R.id.topic_desc_tv;
            TextView topicDescTv = ViewBindings.findChildViewById(rootView, id);
            if (topicDescTv == null) {
                break missingId;
            }

            // Reached only after all lookups succeed. The root must be a ConstraintLayout or this
            // cast throws.
            return new HomeRecyclerviewItemBinding((ConstraintLayout) rootView, homeTopicRecyclerView,
                    homeTopicRvCover, operationDownloadingHolder, productAddress,
                    productAddressDistance, productImage, productInExperience, productMapNavi,
                    productName, productOperation, productOperationDownloading, productOperationFailed,
                    productOperationProgress, productSize, productTopicLabel, topicDescTv);
        }
        // Resolves the numeric ID to its full resource name, e.g. one ending in id/product_size,
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
