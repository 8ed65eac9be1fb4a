/*
 * Binds one dashboard row made of a title and a horizontally scrolling inner list. Construction
 * finds the title, button, container and inner RecyclerView once. bindData acts only for the
 * recently-viewed item type: it sets the title from the passed model and attaches a fresh adapter
 * over the list given at construction. The stored context serves both the toast and the inner
 * layout manager.
 */
package com.galrivel.app95426.dashboardViewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.Dashboard_Item_Type
import com.galrivel.app95426.R
import com.galrivel.app95426.dashboardAdapter.RecentlyViewAdapter
import com.galrivel.app95426.dashboardDemoModel.SaleItemModel

/**
 * recentlyViewed is fixed at construction and feeds every inner list this holder binds.
 */
class DashboardHorizontalRecyclerView(itemView: View, mContext: Context, recentlyViewed: ArrayList<SaleItemModel>) : RecyclerView.ViewHolder(itemView) {
    var dashboard_horizontal_RecyclerView: RecyclerView = itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
    var dashboardItemType: TextView = itemView.findViewById(R.id.dashboardItemType)
    var dashboardItemTypeBtn: TextView = itemView.findViewById(R.id.dashboardItemTypeBtn)
    var horizontalViewLay: ConstraintLayout = itemView.findViewById(R.id.horizontalViewLay)

    internal var mContext = mContext
    internal var recentlyViewed = recentlyViewed

    fun bindData(saleItemModel: SaleItemModel, item_type: Int) {

        // Other item types change nothing, so a recycled holder keeps the title, listener and
        // adapter from its last bind.
        if (item_type == Dashboard_Item_Type.RECENTLY_VIEWD_SECTION) {
            dashboardItemType.text = saleItemModel.text;

            // Each bind replaces the previous click listener rather than adding another.
            dashboardItemType.setOnClickListener {
                Toast.makeText(mContext, "dashboard is clicked", Toast.LENGTH_SHORT).show()
            }

            // A new adapter is made on each bind, showing recentlyViewed rather than saleItemModel.
            var recentlyViewAdapter = RecentlyViewAdapter(mContext, recentlyViewed);
            dashboard_horizontal_RecyclerView.setHasFixedSize(true)
            dashboard_horizontal_RecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            dashboard_horizontal_RecyclerView!!.adapter = recentlyViewAdapter
            // Turned off so the inner list does not take part in nested scrolling with its
            // parents.
            dashboard_horizontal_RecyclerView.isNestedScrollingEnabled = false
        }
    }
}
