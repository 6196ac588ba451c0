/*
 * Shows a list of Banner items as RecyclerView rows, each with a cover image and a name. Every row
 * shares the one click listener passed in at construction. Binding stores the row's Banner in its
 * view tag, so that listener can read which banner the clicked view shows.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.banner.Banner
import com.facebook.drawee.view.SimpleDraweeView

class BannerAdapter(
    val context: Context,
    var banners: ArrayList<Banner>,
    val listener: View.OnClickListener?
) : RecyclerView.Adapter<BannerAdapter.IconViewHolder>()  {

    class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: SimpleDraweeView
        var nameView: TextView

        init
        {
            // Both casts throw when the row is created if the inflated layout lacks these ids.
            imageView = view.findViewById<SimpleDraweeView>(R.id.home_top_icon_image)
            nameView = view.findViewById<TextView>(R.id.home_top_icon_name)
        }
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.imageView.setImageURI(banners[position].cover)
        holder.nameView.text = banners[position].name
        // The tag is reset on every bind because recycled views move between positions, and a
        // stale tag would report the wrong banner.
        holder.itemView.tag = banners[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_top_recyclerview_icon_item, parent, false)
        view.setOnClickListener(listener);
        return IconViewHolder(view);
    }

    override fun getItemCount(): Int {
        return banners.size;
    }

}
