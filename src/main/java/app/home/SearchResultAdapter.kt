/*
 * The product list of the home label pages and of search, over the home_recyclerview_* rows: a
 * product card (download state through ProductListAdapter.bindProduct), a topic card whose cover is
 * tagged with its TopicProduct and shows the strip of its contents' covers, the empty row (empty_tip,
 * empty_choose_city), a title row and the "no more" footer. The map button and empty_choose_city
 * go to the click listener, a topic cover to the item click listener (by default the same one).
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preview.home.ProductListAdapter
import app.viewbinding.HomeRecyclerviewEmptyBinding
import app.viewbinding.HomeRecyclerviewItemBinding
import app.viewbinding.HomeRecyclerviewMoreBinding
import app.viewbinding.HomeRecyclerviewTitleBinding
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import com.talvaro.arworld.preview.home.data.model.TitleProduct
import com.talvaro.arworld.preview.home.data.model.TopicProduct

/**
 * The constructor's clickListener serves the map button, the empty row's city picker and, when no
 * item listener is set, the topic cover.
 */
class SearchResultAdapter(
    val context: Context,
    private var list: ArrayList<BaseShowItem>,
    private var clickListener: View.OnClickListener
) : ProductListAdapter() {
    /**
     * When null, bindTopic falls back to clickListener.
     */
    private var itemClickListener: View.OnClickListener? = null
    private var longClickListener: View.OnClickListener? = null

    /**
     * Replaces the list reference without notifying the adapter, so the caller has to notify it
     * afterwards.
     */
    fun setItems(items: ArrayList<BaseShowItem>) {
        list = items
    }

    /**
     * Returns the live list, so changes made to it show up in the adapter.
     */
    fun getItems(): ArrayList<BaseShowItem> = list

    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        itemClickListener = listener
    }

    /** A long press on a topic cover goes to this listener (product covers offer sharing). */
    fun setLongClickListener(listener: View.OnClickListener) {
        longClickListener = listener
    }

    override fun getItemCount(): Int = list.size

    /**
     * The view type comes from the item's class, and any other class is shown as the "no more"
     * footer.
     */
    override fun getItemViewType(position: Int): Int = when (list[position]) {
        is ArProduct -> TYPE_PRODUCT
        is TopicProduct -> TYPE_TOPIC
        is EmptyProduct -> TYPE_EMPTY
        is TitleProduct -> TYPE_TITLE
        else -> TYPE_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            // Products and topics share one layout and one holder. showTopicViews switches the
            // topic-only parts, so a recycled holder must be reset in both bind paths.
            TYPE_PRODUCT, TYPE_TOPIC -> CardHolder(HomeRecyclerviewItemBinding.inflate(inflater, parent, false))
            TYPE_EMPTY -> EmptyHolder(HomeRecyclerviewEmptyBinding.inflate(inflater, parent, false))
            TYPE_TITLE -> TitleHolder(HomeRecyclerviewTitleBinding.inflate(inflater, parent, false))
            else -> object : RecyclerView.ViewHolder(HomeRecyclerviewMoreBinding.inflate(inflater, parent, false).root) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold only because getItemViewType gives each item class the holder that
        // onCreateViewHolder builds for that type.
        when (val item = list[position]) {
            is ArProduct -> bindCard(holder as CardHolder, item)
            is TopicProduct -> bindTopic(holder as CardHolder, item)
            is EmptyProduct -> {
                val binding = (holder as EmptyHolder).binding
                binding.emptyTip.text = item.msg
                // A resourceDefault of 0 means no icon. Passing null also clears an icon left over
                // from a recycled row.
                val icon = if (item.resourceDefault != 0) ContextCompat.getDrawable(context, item.resourceDefault) else null
                binding.emptyTip.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null)
                // Only the home list's placeholders (itemType 3) offer the city picker.
                binding.emptyChooseCity.visibility = if (item.itemType == 3) View.VISIBLE else View.GONE
                // The listener is set even when the picker is hidden. Any click reaches
                // clickListener with the picker as the view.
                binding.emptyChooseCity.setOnClickListener(clickListener)
            }
            is TitleProduct -> (holder as TitleHolder).binding.noLocalExperience.text =
                if (item.noLocalItem) "当前城市暂无内容，推荐体验" else "本地体验"
        }
    }

    private fun bindCard(holder: CardHolder, item: ArProduct) {
        val binding = holder.binding
        // Hides the topic views first, because this holder may have shown a topic before.
        showTopicViews(binding, false)
        binding.productName.text = item.name
        binding.productAddress.text = item.address
        // Sets empty text when the distance is hidden, clearing any text left over from a recycled
        // card.
        binding.productAddressDistance.text = if (item.showDistance) formatDistance(item.distance) else ""
        // The tag carries the item, so the shared click listener can tell which card's map button
        // was pressed.
        binding.productMapNavi.tag = item
        binding.productMapNavi.setOnClickListener(clickListener)
        // ProductListAdapter.bindProduct then shows the product's download state on the holder.
        bindProduct(holder, item)
    }

    private fun bindTopic(holder: CardHolder, item: TopicProduct) {
        val binding = holder.binding
        showTopicViews(binding, true)
        binding.productImage.setImageURI(item.logoUrl)
        binding.productImage.tag = item
        // Falls back to clickListener when no item click listener was set.
        binding.productImage.setOnClickListener(itemClickListener ?: clickListener)
        // Returns true only when a long-click listener exists. Without one, the long press is not
        // consumed.
        binding.productImage.setOnLongClickListener { v -> longClickListener?.onClick(v); longClickListener != null }
        // Each bind creates a new layout manager and TopicAdapter for the cover strip.
        binding.homeTopicRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.homeTopicRecyclerView.adapter = TopicAdapter(context, item.contentCoverImageUrlList)
        binding.productName.text = item.name
        binding.productAddress.text = item.address
        binding.productAddressDistance.text = if (item.showDistance) formatDistance(item.distance) else ""
        binding.topicDescTv.text = item.description
        binding.productMapNavi.tag = item
        binding.productMapNavi.setOnClickListener(clickListener)
    }

    private fun showTopicViews(binding: HomeRecyclerviewItemBinding, topic: Boolean) {
        val topicViews = if (topic) View.VISIBLE else View.GONE
        binding.productTopicLabel.visibility = topicViews
        binding.homeTopicRecyclerView.visibility = topicViews
        binding.homeTopicRvCover.visibility = topicViews
        binding.topicDescTv.visibility = topicViews
        // Topics hide the download controls and the size. The failure view is hidden for both
        // kinds of card.
        binding.operationDownloadingHolder.visibility = if (topic) View.GONE else View.VISIBLE
        binding.productSize.visibility = if (topic) View.GONE else View.VISIBLE
        binding.productOperationFailed.visibility = View.GONE
    }

    /** Metres as shown on a card: 850 gives "850m", 12345 gives "12.3km". */
    private fun formatDistance(metres: Double): String =
        if (metres < 1000) String.format("%dm", metres.toInt()) else String.format("%.1fkm", metres / 1000)

    /**
     * Extends ProductViewHolder, so bindProduct accepts it.
     */
    class CardHolder(val binding: HomeRecyclerviewItemBinding) : ProductViewHolder(binding.root)

    class EmptyHolder(val binding: HomeRecyclerviewEmptyBinding) : EmptyViewHolder(binding.root)

    class TitleHolder(val binding: HomeRecyclerviewTitleBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The view types must be distinct, since onCreateViewHolder picks the layout from them alone.
     */
    companion object {
        const val TYPE_PRODUCT = 1
        const val TYPE_MORE = 2
        const val TYPE_EMPTY = 3
        const val TYPE_TITLE = 4
        const val TYPE_TOPIC = 5
    }
}
