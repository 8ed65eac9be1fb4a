/*
 * Inflates a category card for each Product in an optional list; a null list yields zero rows.
 * Each holder looks up its name, sale price, original price and image views once, when the card is
 * created. It also registers a click that shows a toast with the name view's current text.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R

class SectionListDataAdapter_CatOneByeOne(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_CatOneByeOne.SingleItemRowHolder>() {

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        protected var productName: AppTextViewMedium
        protected var productSalePrice: AppTextViewMedium
        protected var productOriginalPrice: AppTextViewMedium

        protected var productImage: ImageView

        init {

            productName = view.findViewById<View>(R.id.productName) as AppTextViewMedium
            productSalePrice = view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            productOriginalPrice = view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            productImage = view.findViewById<View>(R.id.blogImage) as ImageView

            // The listener reads productName.text when the click happens, so the toast shows
            // whatever was last set on this recycled holder.
            view.setOnClickListener { v: View ->
                Toast.makeText(v.context, productName.text, Toast.LENGTH_SHORT).show()
            }

        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        // Inflating with a null parent gives the card root no layout parameters from the
        // RecyclerView.
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_single_card_cat_onebyone, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        val singleItem = itemsList!![i]
    }

    override fun getItemCount(): Int {
        // A null list reports zero items, so no bind is requested.
        return itemsList?.size ?: 0
    }

}
