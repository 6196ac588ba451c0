/*
 * Binds a list of UserTabLabel items to text rows in a RecyclerView, with one click listener
 * shared by every row. The selected state of each label decides how its row looks.
 */
package app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.preview.home.ProductListAdapter
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.ucenter.data.model.UserTabLabel

class UserTabLabelAdapter(
    val context: Context,
    var list: ArrayList<UserTabLabel>,
    private val clicker: View.OnClickListener
) : ProductListAdapter() {
    class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textView: TextView = view.findViewById(R.id.tab_item_text)
    }

    /**
     * The label is stored in the view's tag so the shared clicker can tell which label was tapped.
     * The selected flag drives both the view's selected state and fake-bold text, so selected tabs
     * look heavier.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var label = list[position]
        if (holder is TabViewHolder) {
            holder.textView.setOnClickListener(clicker)
            holder.textView.tag = label
            holder.textView.text = label.name
            holder.textView.isSelected = label.selected
            holder.textView.paint.isFakeBoldText = label.selected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.user_tab_label_item_layout, parent, false)
        return TabViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * There is only one view type, so onCreateViewHolder always returns a TabViewHolder and the
     * type check in binding always passes.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
