/*
 * Binds a nullable list of Product items to tiles that are all inflated from one layout. For each
 * tile it sets the name, chooses the sale label and price texts, and loads the first image with
 * Glide. The price is chosen in two steps: a branch on variation type and sale state, then a later
 * check that replaces the price with the call-for-price string when the price is zero. Tapping the
 * image opens NewProductDetailsActivity with a shared-element transition. A static flag on
 * HomeFragment blocks repeat taps, and a Timer clears that flag one second later.
 */
package com.galrivel.app95426.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.Home.activity.HomeActivity
import com.galrivel.app95426.Home.activity.NewProductDetailsActivity
import com.galrivel.app95426.Home.activity.ProductsActivity
import com.galrivel.app95426.Home.fragment.HomeFragment
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.constants.Constants
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_newarrival(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_newarrival.SingleItemRowHolder>() {

    /**
     * Uses the default locale's number format. It is fixed to exactly two decimals, so "12.5"
     * becomes "12.50", and in an English locale 1234 becomes "1,234.00".
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    /**
     * Every row uses the same layout, so the view-type argument is not read.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): SingleItemRowHolder {
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_2xn_saleitem, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(
        holder: SingleItemRowHolder,
        i: Int
    ) {
        // RecyclerView binds only positions below getItemCount, which is 0 for a null list, so the
        // list is non-null whenever this runs.
        val prod = itemsList!![i]
        // Stays empty when there is no first image or its src is empty. Glide then only clears the
        // view, and the empty value is still passed to the details screen.
        var imageUrl: String? = ""

        // Only the first image is used; any others are ignored.
        if (prod.images != null && prod.images!!.isNotEmpty()) {
            if (prod.images!![0].src != "") {
                imageUrl = prod.images!![0].src
            }
        }

        holder.productName.text = prod.name
        Log.e("onsale",prod.purchasable.toString())
        // Variation products never show the struck-through original price. Their sale state only
        // toggles the sale label, and both branches choose the price text the same way.
        if (prod.product_type=="variation"){
            if (prod.onSale!!){
                holder.saleLabel.setVisibility(View.VISIBLE)
                holder.productOriginalPrice.setVisibility(View.GONE)

                //for setting range price by default first price
                if (prod.prod_min_price_.toString()==prod.prod_max_price_.toString()){
                    if (prod.price_!=null && !prod.price_!!.isBlank()){
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(prod.price_?.toDouble())
                    }
                    else{
                        holder.productSalePrice.text ="0.0"
                    }
                }
                else{
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f.format(prod.prod_min_price_?.toDouble()) + " - " +Constants.currencySymbol+ f.format(prod.prod_max_price_?.toDouble())
                }

            }
            else{
                holder.saleLabel.setVisibility(View.GONE)
                holder.productOriginalPrice.setVisibility(View.GONE)
                //for setting range price by default first price
                if (prod.prod_min_price_.toString()==prod.prod_max_price_.toString()){
                    if (prod.price_!=null && !prod.price_!!.isBlank()){
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(prod.price_?.toDouble())
                    }
                    else{
                        holder.productSalePrice.text ="0.0"
                    }
                }
                else{
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f.format(prod.prod_min_price_?.toDouble()) + " - " +Constants.currencySymbol+ f.format(prod.prod_max_price_?.toDouble())
                }
            }
        }
        else if (prod.onSale!!){
            holder.saleLabel.setVisibility(View.VISIBLE)
            holder.productOriginalPrice.setVisibility(View.VISIBLE)
            // ORs the strike-through bit into the view's existing paint flags, so the other flags
            // are kept.
            holder.productOriginalPrice.setPaintFlags(holder.productOriginalPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG);

            holder.productOriginalPrice.text =
                Constants.currencySymbol + f.format(prod.regularPrice_?.toDouble())
            holder.productSalePrice.text =
                Constants.currencySymbol + f.format(prod.salePrice_?.toDouble())
        }
        else{
            holder.saleLabel.setVisibility(View.GONE)
            holder.productOriginalPrice.setVisibility(View.GONE)
            if (prod.price_!=null && !prod.price_!!.isBlank()){
                holder.productSalePrice.text =
                    Constants.currencySymbol + f.format(prod.price_?.toDouble())
            }
            else{
                holder.productSalePrice.text ="0.0"
            }
        }

        //call for price
        if (prod.price_!=null && !prod.price_!!.isBlank()){
            if (prod.price_?.toFloat()==0.0F){
                holder.productSalePrice.text =
                    mContext.getString(R.string.callForPrice)
                holder.productOriginalPrice.setVisibility(View.GONE)
            }

        }
        // Glide falls back to the placeholder drawable both while loading and on load failure.
        if (imageUrl != null && !imageUrl.isBlank()) {
        Glide.with(mContext)
            .load(imageUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)
        }
        else{
            Glide.with(mContext).clear(holder.productImage)
        }

        holder.productImage.setOnClickListener {
            // The flag lives on HomeFragment, so one tap in progress blocks taps on every tile
            // that checks it, not only this adapter's.
            if (HomeFragment.clickInProgress)
                return@setOnClickListener
            HomeFragment.clickInProgress = true
            val bundle = Bundle()
            // The whole Product goes into the bundle through Serializable, together with the image
            // URL used for this tile.
            bundle.putSerializable(ProductsActivity.PRODUCT, prod)
            bundle.putString(ProductsActivity.IMAGE_URL, imageUrl)
            val intent = Intent(
                mContext,
                NewProductDetailsActivity::class.java
            )
            intent.putExtra(Constants.EXTRAS, bundle)
            // Casts the context to HomeActivity, so this adapter must be created with that
            // activity. The two pairs link the tile's image and name to the transition names
            // defined on NewProductDetailsActivity, so those views animate into the new screen.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                mContext as HomeActivity,
                Pair<View, String>(holder.productImage, NewProductDetailsActivity.VIEW_NAME_HEADER_IMAGE),
                Pair<View, String>(holder.productName, NewProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
            )
            // Closes the keyboard before the new screen starts.
            Helper.closeKeyboard(mContext)
            ActivityCompat.startActivity(
                mContext,
                intent,
                options.toBundle()
            )
            // Clears the shared double-tap guard 1000 ms later, on the timer's own thread, which
            // then ends. Taps that arrive before then are ignored, so the details screen opens
            // only once.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                    timer.cancel()
                }
            }, 1000)
        }
    }

    /**
     * A null list shows as empty, with no rows.
     */
    override fun getItemCount(): Int = itemsList?.size ?: 0

    /**
     * Looks up each tile's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var productName: AppTextViewMedium = view.findViewById(R.id.productName)
        var productSalePrice: AppTextViewMedium = view.findViewById(R.id.productSalePrice)
        var productOriginalPrice: AppTextViewMedium = view.findViewById(R.id.productOriginalPrice)
        var productImage: ImageView = view.findViewById(R.id.blogImage)
        var saleLabel: ImageView = view.findViewById(R.id.saleLabel)

        var prodRating: RatingBar = view.findViewById(R.id.prodRating)

        init {
            // Setting a listener, even an empty one, makes the whole tile clickable, so taps
            // outside the image are taken without any action.
            view.setOnClickListener {

            }
        }
    }
}
