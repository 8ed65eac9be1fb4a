/*
 * Finds the banner row's ImageView once at construction, so later binds skip the view lookup.
 */
package com.galrivel.app95426.dashboardViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.R

class BannerSectionView(itemView: View) : RecyclerView.ViewHolder(itemView){
    var kidss: ImageView = itemView.findViewById(R.id.kidss)
}
