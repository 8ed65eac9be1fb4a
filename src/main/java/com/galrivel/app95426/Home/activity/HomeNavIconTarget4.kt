/*
 * Glide target that shows the loaded bitmap as the icon of the given menu item.
 */
package com.galrivel.app95426.Home.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class HomeNavIconTarget4(private val menuItem: MenuItem?, private val activity: HomeActivity) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A null item leaves nothing to update; activity resources decide the drawable's density.
        menuItem?.let {
            it.setIcon(BitmapDrawable(activity.resources,resource))
        }
    }
}
