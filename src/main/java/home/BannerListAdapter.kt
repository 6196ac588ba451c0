/*
 * The home screen's banner area: one row a BannerProduct, the banners (itemType 0) as wide covers
 * and the icons (itemType 1) through BannerAdapter, each in a horizontal list. Every cover and icon
 * is tagged with its Banner, which the listeners given to bindListeners read.
 */
package home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.home.BannerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.BannerProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.banner.Banner

class BannerListAdapter(val context: Context, private var items: ArrayList<BaseShowItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var bannerClick: View.OnClickListener? = null
    private var iconClick: View.OnClickListener? = null

    /**
     * CoverAdapter reads bannerClick each time it creates a view, and BannerAdapter gets iconClick
     * when it is built. Views or adapters made before this call keep a null listener.
     */
    fun bindListeners(bannerClick: View.OnClickListener, iconClick: View.OnClickListener) {
        this.bannerClick = bannerClick
        this.iconClick = iconClick
    }

    /**
     * This does not notify, so the caller must refresh the adapter after replacing the list.
     */
    fun setItems(items: ArrayList<BaseShowItem>) {
        this.items = items
    }

    /**
     * itemType 0 gives a snapping cover row; any other value gives an icon row.
     */
    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun getItemCount(): Int = items.size

    /**
     * Each row is a horizontal RecyclerView built in code. For viewType 0, PagerSnapHelper makes
     * the covers settle one page at a time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val list = RecyclerView(context)
        list.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        if (viewType == 0) PagerSnapHelper().attachToRecyclerView(list)
        return object : RecyclerView.ViewHolder(list) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every item must be a BannerProduct, or this cast throws ClassCastException.
        val banners = (items[position] as BannerProduct).banners
        val list = holder.itemView as RecyclerView
        // The same banners again (each reload posts them anew) keep the shown row and its images.
        val shown = (list.adapter as? CoverAdapter)?.banners ?: (list.adapter as? BannerAdapter)?.banners
        // != compares the lists with equals, so a new list with equal banners in the same order
        // still counts as shown.
        if (shown != banners) {
            list.adapter = if (getItemViewType(position) == 0) CoverAdapter(banners) else BannerAdapter(context, banners, iconClick)
        }
    }

    /**
     * The class is inner so that it can use the outer context and the current bannerClick.
     */
    private inner class CoverAdapter(val banners: ArrayList<Banner>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.home_banner_item, parent, false)
            view.setOnClickListener(bannerClick)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as SimpleDraweeView).setImageURI(banners[position].cover)
            // The tag is set on every bind, so a recycled view always carries the banner it now
            // shows, and that is what the banner listener reads.
            holder.itemView.tag = banners[position]
        }

        override fun getItemCount(): Int = banners.size
    }
}
