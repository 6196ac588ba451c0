/*
 * Shows City items in a RecyclerView, one row per city displaying its name. All rows share the one
 * click listener given to the constructor, which is attached once when each row view is inflated.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.city.City

class CityListAdapter(val context: Context, var list: ArrayList<City>,val listener: View.OnClickListener) :
    RecyclerView.Adapter<CityListAdapter.CityViewHolder>() {

    class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameView : TextView = view.findViewById(R.id.city_name)
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.nameView.text = list[position].name
        // The tag is rewritten on every bind, so a recycled row always hands the shared listener
        // the city it currently shows.
        holder.itemView.tag = list[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.home_city_item, parent, false)
        v.setOnClickListener(listener)
        return CityViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
