/*
 * Binds a list of blog Product items into the grid-style blog_2xn row. Each row shows the title
 * converted from HTML to plain text, a date passed through Helper.ChangeDateToString, and a
 * picture loaded with Glide. Tapping the picture opens one of two web screens, chosen by
 * enable_web_view_interface_bool in the selected store's theme post settings. The static
 * HomeFragment.clickInProgress flag is set on a tap and cleared by a Timer one second later, so
 * repeat taps in that window do nothing. A null list makes the adapter report no items.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrivel.app95426.Home.activity.WebViewActivity
import com.galrivel.app95426.Home.fragment.HomeFragment
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.PostSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.CustomWebviewActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference

import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_2x2_Blog internal constructor(
    private val mContext: Context, private val itemsList: java.util.ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_2x2_Blog.SingleItemRowHolder>() {
    private val f: NumberFormat = NumberFormat.getNumberInstance()
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.blog_2xn, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // getItemCount returns 0 for a null list, so RecyclerView only asks to bind positions when
        // itemsList is non-null.
        val single_data_item = itemsList!![i]


        // The flags overload of Html.fromHtml needs API 24; older devices use the one-argument
        // form. Both reduce the HTML title to plain text, so "A &amp; B" shows as "A & B".
        val rendered = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(single_data_item.title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(single_data_item.title!!.rendered).toString()
        }
        holder.blogName.text = rendered




        // The date has its "T" separator swapped for a space, so "yyyy-MM-ddTHH:mm:ss" reaches
        // Helper as "yyyy-MM-dd HH:mm:ss"; a null date is passed as an empty string.
        holder.blog_date.text = Helper.ChangeDateToString((single_data_item.date ?: "").replace("T", " "))
        // The image URL is chosen in priority order: featured_image_src if it is not blank, else
        // blog_images.medium if non-empty, else it stays empty.
        var imageURL = ""
        if (single_data_item.featured_image_src.toString()
                .isNotBlank()
        ) imageURL = single_data_item.featured_image_src.toString()
        else if (single_data_item.blog_images != null && !single_data_item.blog_images?.medium.isNullOrEmpty()) imageURL =
            single_data_item.blog_images?.medium!!
        if (imageURL.isNotBlank())
        // The placeholder drawable shows while the image loads and stays if the load fails.
        Glide.with(mContext).load(imageURL).placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
           .into(holder.blogImage)
        else
            Glide.with(mContext).load(imageURL).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.blogImage)


        holder.blogImage.setOnClickListener {
            // A tap made while the flag is still set from an earlier launch is ignored.
            if (HomeFragment.clickInProgress)
                return@setOnClickListener
            HomeFragment.clickInProgress = true
            // Each missing level (store, theme, app settings, post settings) is replaced by a
            // freshly built default object, so the flag is always read, falling back to the
            // PostSettings default.
            var enable_web_view_interface_bool = ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).app_settings ?: AppSettings()).post_settings ?: PostSettings()).enable_web_view_interface_bool
            // Only the value 1 picks the custom web view; any other value uses WebViewActivity.
            if (enable_web_view_interface_bool == 1) {
                try {
                    val intent = Intent(mContext, CustomWebviewActivity::class.java)
                    val bundle = Bundle()
                    // Only the link goes to the custom screen, inside the "extra" bundle; the same
                    // bundle is also passed as the start options.
                    bundle.putString("link", single_data_item.link)
                    intent.putExtra("extra", bundle)
                    ContextCompat.startActivity(mContext, Intent(intent), bundle)
                } catch (e: java.lang.Exception) {
                    // A failed launch is only printed; the timer below still runs and clears the
                    // flag.
                    e.printStackTrace()
                }
            } else {
                val intent = Intent(mContext, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("blogs", single_data_item.link)
                bundle.putString("type", "Blog")
                // The body and the slug come from the rendered HTML content and the raw rendered
                // title, not from the plain text shown in the row.
                bundle.putString("body", single_data_item.content!!.rendered)
                bundle.putString("slug", single_data_item.title!!.rendered)
                // With no blog_images a default BlogImages is read, so "image" carries that
                // object's large value.
                bundle.putString("image", (single_data_item.blog_images ?: Product.BlogImages()).large)
                bundle.putString("date", single_data_item.date)
                intent.putExtra("extra", bundle)
                // FLAG_ACTIVITY_NEW_TASK allows the launch to succeed when mContext is not an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(mContext, Intent(intent), bundle)
            }
            // A Timer thread clears the flag 1000 ms after launch, so a second tap within one
            // second is dropped; the timer then ends its thread.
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
        return itemsList?.size ?: 0
    }

    /**
     * Looks up each row's views once, when the holder is created, and keeps them for every later
     * bind.
     */
    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var blogName: TextView = view.findViewById(R.id.blog_name_bottom)

        var blogImage: ImageView = view.findViewById(R.id.blogImage)
        var blog_date: TextView = view.findViewById(R.id.blog_date)


        init {

            view.setOnClickListener {

            }

        }

    }

    /**
     * Sets f to exactly two fraction digits, so 3.5 formats as "3.50" in an English locale.
     */
    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }
}
