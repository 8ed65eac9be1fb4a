/*
 * Shows an order's line items as rows with name, formatted price, quantity and image. Prices are
 * formatted with an English-locale number format. The currency symbol goes before or after the
 * price depending on the store's currency position setting. Each view holder reads that setting
 * from SharedPreference when it is created and writes it to the adapter's shared currencyposition
 * field, and onBindViewHolder reads that field for every row.
 */
package com.galrivel.app95426.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.CustomViews.AppTextViewRegular
import com.galrivel.app95426.ModelClasses.Orders.Line_items
import com.galrivel.app95426.ModelClasses.WooCommerceSettings
import com.galrivel.app95426.R
import com.galrivel.app95426.constants.Constants

import java.text.NumberFormat
import java.util.Locale

class MyOrderList_adapter(
    internal var ctx: Context,
    val line_items: ArrayList<Line_items>
) :
    RecyclerView.Adapter<MyOrderList_adapter.MyOrderListViewHolder>() {
    /**
     * Assigned in the init block at the end of the class, which runs while the adapter is
     * constructed, so it is set before any row is bound.
     */
    private val f: NumberFormat
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Stays "left" until a view holder finds a string "woocommerce_currency_pos" entry in the
     * saved settings.
     */
    internal var currencyposition: String = "left"

    inner class MyOrderListViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        internal var productName: AppTextViewRegular = itemView
            .findViewById(R.id.productName)
        internal var productPrice: AppTextViewMedium = itemView
            .findViewById(R.id.productPrice)
        internal var productQty: TextView = itemView
            .findViewById(R.id.productQty)

        /**
         * Every new holder reloads the settings list and overwrites the shared field, and if
         * several entries match, the last one wins. A non-string value is skipped, which leaves
         * the earlier setting in place.
         */
        init {
            // Read the store's currency position setting
            wooCommerceSettingsList =
                SharedPreference.getInstance().getWooCommerceSettingsList()
            for (wooCommerceSettings in wooCommerceSettingsList) {
                if (wooCommerceSettings.id.equals("woocommerce_currency_pos")) {
                    if (wooCommerceSettings.value is String) {
                        // Lowercasing lets a value such as "Right" match the exact comparisons in
                        // onBindViewHolder.
                        currencyposition = wooCommerceSettings.value.toString()
                            .lowercase()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyOrderListViewHolder {
        return MyOrderListViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_orderdetails, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        return line_items.size
    }

    override fun onBindViewHolder(holder: MyOrderListViewHolder, i: Int) {
        holder.productName.setText(line_items.get(i).name)
        // For example, a numeric price of 1234.5 is shown as the symbol followed by "1,234.5" when
        // the position is "left", and as "1,234.5", a space and then the symbol when it is
        // "right".
        if (currencyposition.equals("left")) {
            holder.productPrice.text =
                Constants.currencySymbol + f.format(line_items.get(i).price!!)
        } else if (currencyposition.equals("right")) {
            holder.productPrice.text =
                f.format(line_items.get(i).price!!) + " " + Constants.currencySymbol
        } else {
            holder.productPrice.text =
                Constants.currencySymbol + f.format(line_items.get(i).price!!)
        }

        holder.productQty.setText(line_items.get(i).quantity.toString())
        // The placeholder drawable is shown while the image loads and is also used if the load
        // fails.
        Glide.with(ctx)
            .load(line_items.get(i).image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)

    }


    init {
        f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    }
}
