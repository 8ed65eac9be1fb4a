/*
 * Finds the row's inner RecyclerView once at construction; no adapter or layout manager is set
 * here.
 */
package com.galrivel.app95426.dashboardViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.R

class NewlyAddedProductsView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var newlyAddedItemRecyclerView: RecyclerView = itemView.findViewById(R.id.newlyAddedItemRecyclerView)
}
