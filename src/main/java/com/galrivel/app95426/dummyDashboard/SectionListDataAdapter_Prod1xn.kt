/*
 * Binds a nullable list of products into rows of a RecyclerView, each showing a name, a price
 * text, a sale marker and a cover image. The price text depends on the product type and the sale
 * flag, and a zero price then replaces it. Tapping a row's image opens the product details screen
 * with the product and its image URL in a bundle. A static flag on HomeFragment blocks further
 * taps until a timer clears it one second later.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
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

class SectionListDataAdapter_Prod1xn(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_Prod1xn.SingleItemRowHolder>() {

    /**
     * Shared by every binding, it formats with exactly two fraction digits and the default
     * locale's grouping, so 1234.5 becomes "1,234.50" in a US locale.
     */
    private val f: NumberFormat

    init {
        this.f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Inflating with a null root means the row root's layout_ attributes are not resolved
        // against the RecyclerView.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // The list is asserted non-null here. When it is null, getItemCount reports 0 rows, so no
        // binding is requested.
        val prod = itemsList!![i]

        // The image stays empty when there are no images or the first src is empty, and then Glide
        // only clears the view.
        var image: String? = ""
        if (prod.images != null && !prod.images!!.isEmpty()) {
            if (prod.images!![0].src != "")
                image = prod.images!![0].src
        }

        holder.productName.setText(prod.name)


        // Variation products never show the struck-through original price. The sale flag only
        // toggles the sale label.
        if (prod.product_type == "variation") {
            // A null onSale throws here, in both branches.
            if (prod.onSale!!) {
                holder.saleLabel.setVisibility(View.VISIBLE)
                holder.productOriginalPrice.setVisibility(View.GONE)
                // Min and max are compared as strings. When they are equal the single price_ is
                // shown, or "0.0" when it is missing or blank; otherwise a range is shown, for
                // example "$10.00 - $20.00".
                if (prod.prod_min_price_.toString() == prod.prod_max_price_.toString()) {
                    if (prod.price_ != null && !prod.price_!!.isBlank())
                        holder.productSalePrice.setText(Constants.currencySymbol + f.format(prod.price_?.toDouble()))
                    else
                        holder.productSalePrice.setText("0.0")
                } else {
                    holder.productSalePrice.setText(Constants.currencySymbol + f.format(prod.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(prod.prod_max_price_?.toDouble()))
                }
            } else {
                holder.saleLabel.setVisibility(View.GONE)
                holder.productOriginalPrice.setVisibility(View.GONE)
                if (prod.prod_min_price_.toString() == prod.prod_max_price_.toString()) {
                    if (prod.price_ != null && !prod.price_!!.isBlank())
                        holder.productSalePrice.setText(Constants.currencySymbol + f.format(prod.price_?.toDouble()))
                    else
                        holder.productSalePrice.setText("0.0")
                } else {
                    holder.productSalePrice.setText(Constants.currencySymbol + f.format(prod.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(prod.prod_max_price_?.toDouble()))
                }
            }

        } else {
            // Simple products on sale show both prices: the regular price struck through and the
            // sale price beside it.
            if (prod.onSale!!) {
                holder.saleLabel.setVisibility(View.VISIBLE)
                holder.productOriginalPrice.setVisibility(View.VISIBLE)
                // The strike-through flag is OR-ed into the view's existing paint flags. On
                // recycled holders it can stay set, but the view is hidden whenever the product is
                // not on sale.
                holder.productOriginalPrice.setPaintFlags(holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                holder.productOriginalPrice.setText(Constants.currencySymbol + f.format(prod.regularPrice_?.toDouble()))
                holder.productSalePrice.setText(Constants.currencySymbol + f.format(prod.salePrice_?.toDouble()))
            } else {
                holder.saleLabel.setVisibility(View.GONE)
                holder.productOriginalPrice.setVisibility(View.GONE)
                if (prod.price_ != null && !prod.price_!!.isBlank())
                    holder.productSalePrice.setText(Constants.currencySymbol + f.format(prod.price_?.toDouble()))
                else
                    holder.productSalePrice.setText("0.0")
            }

        }

        // The nested conditional reduces to this: price_ is non-blank and parses to 0. For
        // example, price_ "0" or "0.00" replaces any text set above with the callForPrice string
        // and hides the original price. The sale label stays as already set.
        if (prod.price_ != null && !prod.price_!!.isBlank() && (if (prod.price_ == null || prod.price_!!.isBlank()) 0F else prod.price_!!.toFloat()) == 0.0f) {
            holder.productSalePrice.setText(mContext.getString(R.string.callForPrice))
            holder.productOriginalPrice.setVisibility(View.GONE)
        }


        // A placeholder drawable shows while the image loads and also when the load fails.
        if (image != null && !image.isBlank()) {
            // Load the Cover Img
            Glide.with(mContext)
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.productImage)
        } else {
            // Holders are recycled, so clearing removes the previous row's image and cancels its
            // pending load.
            Glide.with(mContext).clear(holder.productImage)
        }




        holder.productImage.setOnClickListener(View.OnClickListener {
            // The flag is static and shared with HomeFragment, so a second tap on any row before
            // the reset is ignored.
            if (HomeFragment.clickInProgress)
                return@OnClickListener
            else
                HomeFragment.clickInProgress = true

            val bundle = Bundle()
            // The captured product and image are the values for this bound position. The image may
            // be the empty string.
            bundle.putSerializable(ProductsActivity.PRODUCT, prod)
            bundle.putString(ProductsActivity.IMAGE_URL, image)

            val intent = Intent(mContext, NewProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            // This cast throws ClassCastException when the adapter was built with a context other
            // than HomeActivity.
            Helper.closeKeyboard(mContext as HomeActivity)
            mContext.startActivity(intent)

            // The timer clears the flag one second after the details screen is started. TimerTask
            // runs on a background thread, not the main thread, and then ends its thread.
            val timer = Timer()
            // The delay is 1000 ms.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                    timer.cancel()
                }
            }, 1000)
        })

    }

    override fun getItemCount(): Int {
        // A null list gives 0 rows.
        return itemsList?.size ?: 0
    }

    /**
     * As an inner class, each holder keeps a reference to the adapter. Its views are looked up
     * once per inflated row, and the image comes from the blogImage id.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productName: AppTextViewMedium = view.findViewById<AppTextViewMedium>(R.id.productName)
        var productSalePrice: AppTextViewMedium = view.findViewById<AppTextViewMedium>(R.id.productSalePrice)
        var productOriginalPrice: AppTextViewMedium = view.findViewById<AppTextViewMedium>(R.id.productOriginalPrice)
        var productImage: ImageView = view.findViewById<ImageView>(R.id.blogImage)
        var prodRating: RatingBar = view.findViewById<RatingBar>(R.id.prodRating)
        var saleLabel: ImageView = view.findViewById<ImageView>(R.id.saleLabel)

        init {

            view.setOnClickListener { v ->

            }


        }
    }

}
