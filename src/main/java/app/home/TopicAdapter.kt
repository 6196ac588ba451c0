/*
 * Shows a RecyclerView of images, where each string in the list is handed to a drawee view as an
 * image URI to load. Rows have no click handling, and the owner must call a notify method after
 * replacing list.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvaro.arworld.R
import com.facebook.drawee.view.SimpleDraweeView

class TopicAdapter(val context: Context, var list : ArrayList<String>) : RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {

    class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView : SimpleDraweeView = view.findViewById(R.id.home_topic_recyclerView_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.home_topic_recyclerview_item, parent, false)
        return TopicViewHolder(v)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        // Rebinding a recycled row replaces its previous URI, so the view switches to the image
        // for the new position.
        holder.imageView.setImageURI(list[position])
    }

    override fun getItemCount(): Int {
        return list.size;
    }

}
