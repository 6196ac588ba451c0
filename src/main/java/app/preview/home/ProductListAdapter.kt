/*
 * Binds product cards in a RecyclerView so each card reflects its download status: cover image,
 * operation icon, progress spinner, size label and failure or tip text. Subclasses supply
 * view-holder creation, item count and the full position-based bind. The payload overload hands
 * the first payload straight to bindProduct, so a status or progress change can redraw one card.
 * Taps on the operation icon, and on the cover once downloaded or failed, send the tagged product
 * to the listener. A long press on the cover opens a share dialog.
 */
package app.preview.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ImageLoader
import app.core.StatusBarHelper
import app.dialog.ShareDialog
import app.log.DownloadStatus
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.facebook.drawee.view.SimpleDraweeView

abstract class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //列表点击事件
    interface ProductClickListener {
        fun onProductSelected(product: ArProduct)
    }

    /**
     * While this is null, taps are dropped; bindListener is one way to set it.
     */
    var listener: ProductClickListener? = null

    /**
     * The product comes from the tapped view's tag, which bindProduct sets on both the cover and
     * the icon, so one listener serves every card with no captured position.
     */
    private val clickListener = View.OnClickListener { v ->
        val productInfo = v.tag as ArProduct
        if (listener != null) {
            listener!!.onProductSelected(productInfo)
        }
    }

    /**
     * Attached to the cover in every status; initViews runs before show, and returning true
     * consumes the press so no tap follows it.
     */
    private val longClickListener: View.OnLongClickListener = View.OnLongClickListener { v ->
        val productInfo = v.tag as ArProduct
        val shareDialog = ShareDialog(v.context, productInfo)
        shareDialog.initViews()
        shareDialog.show()
        true
    }

    /**
     * Each call first resets what the status branches change (cover tap removed, size shown,
     * failure text hidden), because recycled holders keep the previous card's settings. Holders
     * that are not ProductViewHolder, such as the empty view, are ignored.
     */
    fun bindProduct(holder: RecyclerView.ViewHolder, item: ArProduct) {
        if (holder is ProductViewHolder) {
            holder.productImage.tag = item
            holder.productImage.setOnClickListener(null)
            holder.productImage.setOnLongClickListener(longClickListener)
            holder.operationIcon.tag = item
            holder.operationIcon.setOnClickListener(clickListener)
            // The progress value gets a percent sign, e.g. 42 becomes "42%".
            val progress = String.format("%s%%", item.progress)
            holder.progressText.text = progress
            // totalSize is divided by 1024 twice and truncated, e.g. 5,767,168 gives 5.5 and shows
            // "5MB".
            holder.sizeText.text =
                String.format("%dMB", (item.totalSize / 1024f / 1024f).toInt())
            holder.sizeText.visibility = View.VISIBLE
            holder.failedText.visibility = View.GONE
            // Statuses with no branch keep the reset defaults, and the icon and spinner keep
            // whatever visibility the holder last had.
            when (item.status) {
                DownloadStatus.NEED_UPDATE -> {
                    holder.productImage.setImageURI(item.coverImageUrl)
                    holder.operationIcon.setImageResource(R.mipmap.ic_home_update)
                    holder.operationIcon.visibility = View.VISIBLE
                    holder.downloadingView.visibility = View.INVISIBLE
                }
                DownloadStatus.NEED_UPDATING -> {
                    ImageLoader.setImage(item.coverImageUrl, holder.productImage)
                    holder.operationIcon.visibility = View.INVISIBLE
                    holder.downloadingView.visibility = View.VISIBLE
                }
                DownloadStatus.DOWNLOADING -> {
                    ImageLoader.setImage(item.coverImageUrl, holder.productImage)
                    holder.operationIcon.visibility = View.INVISIBLE
                    holder.downloadingView.visibility = View.VISIBLE
                }
                // Only DOWNLOADED and DOWNLOAD_FAILED make the cover tappable, and only DOWNLOADED
                // hides the size.
                DownloadStatus.DOWNLOADED -> {
                    holder.productImage.setImageURI(item.coverImageUrl)
                    holder.operationIcon.visibility = View.GONE
                    holder.downloadingView.visibility = View.INVISIBLE
                    holder.productImage.setOnClickListener(clickListener)
                    holder.sizeText.visibility = View.GONE
                }
                DownloadStatus.DOWNLOAD_FAILED -> {
                    ImageLoader.setImage(item.coverImageUrl, holder.productImage)
                    holder.operationIcon.visibility = View.GONE
                    holder.downloadingView.visibility = View.GONE
                    holder.failedText.text = item.downloadTip
                    holder.failedText.visibility = View.VISIBLE
                    holder.productImage.setOnClickListener(clickListener)
                }
                // ZIPPING reuses the failure label to show downloadTip, but the cover stays
                // untappable.
                DownloadStatus.ZIPPING -> {
                    ImageLoader.setImage(item.coverImageUrl, holder.productImage)
                    holder.operationIcon.visibility = View.GONE
                    holder.downloadingView.visibility = View.GONE
                    holder.failedText.text = item.downloadTip
                    holder.failedText.visibility = View.VISIBLE
                }
                DownloadStatus.RE_DOWNLOAD -> {
                    holder.productImage.setImageURI(item.coverImageUrl)
                    // When this flag is set, a fixed message replaces the icon. Otherwise the
                    // download icon is offered.
                    if (item.proposeAlternativePlatform) {
                        ImageLoader.setImage(item.coverImageUrl, holder.productImage)
                        holder.failedText.text = "该内容暂不支持当前系统"
                        holder.failedText.visibility = View.VISIBLE
                        holder.operationIcon.visibility = View.GONE
                        holder.downloadingView.visibility = View.GONE
                    } else {
                        holder.operationIcon.visibility = View.VISIBLE
                        holder.downloadingView.visibility = View.INVISIBLE
                        holder.operationIcon.setImageResource(R.mipmap.ic_home_download)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind through the subclass's two-argument method. Otherwise
        // only the first payload is used, and it must be an ArProduct or the cast throws.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = payloads[0] as ArProduct
            bindProduct(holder, item)
        }
    }

    fun bindListener(inter: ProductClickListener) {
        this.listener = inter
    }

    open class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var operationIcon: ImageView = itemView.findViewById(R.id.product_operation)
        var downloadingView: View = itemView.findViewById(R.id.product_operation_downloading)
        var progressText: TextView = itemView.findViewById(R.id.product_operation_progress)
        var sizeText: TextView = itemView.findViewById(R.id.product_size)
        var productImage: SimpleDraweeView = itemView.findViewById(R.id.product_image)
        var failedText: TextView = itemView.findViewById(R.id.product_operation_failed)

        /**
         * The spinner view is disabled here, so bindProduct only toggles its visibility.
         */
        init {
            downloadingView.isEnabled = false
            val layoutParams = productImage.layoutParams
            // E.g. a 1080 px screen with 48dp at 3x density (144 px): (1080 - 144) * 154 / 327 =
            // about 440 px tall.
            val screenWidth = StatusBarHelper.screenWidth()
            // 按 327:154 的比例，根据屏幕宽度减去 48dp 边距计算封面高度
            layoutParams.height = ((screenWidth - StatusBarHelper.dpToPx(
                productImage.context,
                48F
            )) * 154) / 327
        }
    }

    /**
     * bindProduct skips this holder, so subclasses fill tipText themselves.
     */
    open class EmptyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var tipText: TextView = itemView.findViewById(R.id.empty_tip)

    }
}
