/*
 * Finds the sale row's viewAllSaleItem text view and inner RecyclerView once at construction; the
 * untyped list field starts as null.
 */
package com.galrivel.app95426.dashboardViewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.R

class SaleItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var arrayList: ArrayList<*>? = null
    var viewAllSaleItem: TextView = itemView.findViewById(R.id.viewAllSaleItem)
    var saleItemRecyclerView: RecyclerView = itemView.findViewById(R.id.saleItemRecyclerView)

}
