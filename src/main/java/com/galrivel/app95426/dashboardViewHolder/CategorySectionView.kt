/*
 * Finds the category row's ImageView once at construction; the cast throws if that view is not an
 * ImageView.
 */
package com.galrivel.app95426.dashboardViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.R

class CategorySectionView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var men: ImageView = itemView.findViewById<View>(R.id.men) as ImageView;
}
