/*
 * Binds a list of SaleItemModel entries to recently_view_item rows. Each holder finds its name and
 * image views once, and each bind sets the text, the text colour and the drawable.
 */
package com.galrivel.app95426.dashboardAdapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.dashboardDemoModel.SaleItemModel

/**
 * The recently viewed row of the home screen: each entry's text, its drawable and its text colour.
 */
class RecentlyViewAdapter(private val mContext: Context, private val itemsList: ArrayList<SaleItemModel>) :
    RecyclerView.Adapter<RecentlyViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recently_view_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemsList[position]
        holder.name.text = item.text
        // The colour string passes through Helper.colorcodeverify first, because Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        holder.name.setTextColor(Color.parseColor(Helper.colorcodeverify(item.color)))
        holder.image.setImageResource(item.drawable)
    }

    override fun getItemCount(): Int = itemsList.size

    /**
     * Looks up both views once when the row is created, so rebinding a recycled row does no view
     * search.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.recentlyViewName)
        val image: ImageView = view.findViewById(R.id.recentlyViewImage)
    }
}
