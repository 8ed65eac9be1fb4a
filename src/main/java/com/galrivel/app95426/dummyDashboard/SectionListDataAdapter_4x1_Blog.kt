/*
 * Binds a list of blog Product items into the blog_4x1 row: the rendered title as-is, a
 * reformatted date, and the medium blog image or, when there is none, the theme colour. Tapping
 * anywhere on the row opens WebViewActivity with the post link. The static
 * HomeFragment.clickInProgress flag is set on a tap and cleared by a Timer after 1000 ms, so taps
 * in that second are ignored. A null list yields zero items.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.Home.activity.WebViewActivity
import com.galrivel.app95426.Home.fragment.HomeFragment
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_4x1_Blog(
    private val mContext: Context, private val itemsList: java.util.ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_4x1_Blog.SingleItemRowHolder>() {
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_4x1, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val single_data_item = itemsList!![i]



        // The title is shown without HTML decoding, so an entity such as "&amp;" appears
        // literally.
        holder.blogName.text = single_data_item.title!!.rendered

        // Replacing "T" with a space turns "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd HH:mm:ss" before
        // Helper formats it; a null date becomes an empty string.
        holder.blog_date.text = Helper.ChangeDateToString((single_data_item.date ?: "").replace("T", " "))
        // The image is loaded only when the medium URL is neither null nor empty.
        if (single_data_item.blog_images!!.medium != "" && single_data_item.blog_images?.medium != null) Glide.with(mContext)
            .load(single_data_item.blog_images?.medium).placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder).into(holder.blogImage) else {
            // Clearing cancels any pending Glide load and removes an image a recycled holder may
            // still show from an earlier position; the theme colour then fills the view.
            Glide.with(mContext).clear(holder.blogImage)
            holder.blogImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.appThemeColor))
        }


        // The whole row, not just the image, is the tap target.
        holder.parentLay.setOnClickListener {
            if (HomeFragment.clickInProgress)
                return@setOnClickListener
            HomeFragment.clickInProgress = true
            val intent = Intent(mContext, WebViewActivity::class.java)
            val bundle = Bundle()
            // Only the link is sent, under "blogs" inside the "extra" bundle, which is also passed
            // as the start options.
            bundle.putString("blogs", single_data_item.link)
            intent.putExtra("extra", bundle)
            ContextCompat.startActivity(mContext, Intent(intent), bundle)
            // A Timer thread clears the flag 1000 ms after launch, so repeat taps within one
            // second are dropped; the timer then ends its thread.
            val timer = Timer()
            val timerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                    timer.cancel()
                }
            }
            timer.schedule(timerTask, 1000)


        }


    }

    override fun getItemCount(): Int {
        // A null list reports 0 items, so onBindViewHolder is never asked for a position.
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        internal var model: Product? = null

        var blogName: AppTextViewMedium = view.findViewById(R.id.blog_name_bottom)

        var blogImage: ImageView = view.findViewById(R.id.blogImage)
        var blog_date: AppTextViewMedium = view.findViewById(R.id.blog_date)
        /**
         * parentLay is the row's root layout and receives the click listener set in
         * onBindViewHolder.
         */
        internal var parentLay: RelativeLayout = view.findViewById(R.id.parentLay)


    }

    /**
     * Sets f to exactly two fraction digits, so 12 formats as "12.00" in an English locale.
     */
    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }
}
