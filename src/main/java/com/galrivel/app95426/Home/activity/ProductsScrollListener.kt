/*
 * Drives paging for ProductsActivity. Each request for more items marks the activity as loading,
 * advances its currentPage, and starts the next page request, whose endpoint and HTTP method
 * depend on the activity's state. It reads and writes the activity's instance fields through outer
 * and its class-level fields such as categoryId, orderBy and order_ directly, so those must
 * already be set when scrolling starts. The loading state comes from outer.isLoading, not from
 * this class's own flag.
 */
package com.galrivel.app95426.Home.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const

/**
 * Listener for Pagination of Product in ProductsActivity
 */
internal class ProductsScrollListener(private val outer: ProductsActivity, layoutManager: GridLayoutManager) : ProductsActivity.PaginationScrollListener(layoutManager){
    /**
     * This field is private and never assigned anywhere in this class, so isLastPage() always
     * returns false.
     */
    private var isLastPage = false

    override fun isLastPage(): Boolean {
        return isLastPage
    }

    private var isLoading_ = false

    fun setLoading_(loading_: Boolean) {
        isLoading_ = loading_
    }

    /**
     * This reads the activity's flag; setLoading_ changes only the local isLoading_, which this
     * method ignores.
     */
    override fun isLoading_(): Boolean {
        return outer.isLoading
    }

    override fun loadMoreItems() {
        // Both changes happen before an endpoint is chosen, so a non-empty section name that
        // matches no branch below leaves isLoading true and the page advanced with no request
        // sent.
        outer.isLoading = true
        outer.currentPage += 1

        // A non-empty sectionName selects a fixed home section; otherwise the activity's search
        // and sort state decides.
        if (outer.sectionName != "") {
            when (outer.sectionName) {
                "new_products" -> {
                    ProductsActivity.categoryId = ""

                    // This is a case-sensitive empty check; with no filter, both valueStat
                    // branches set the ordering to newest first (date, desc).
                    if (outer.filterValue.equals("", false)) {
                        if (ProductsActivity.valueStat) {
                            ProductsActivity.orderBy = "date"
                            ProductsActivity.order_ = "desc"
                        }
                        else {
                            ProductsActivity.orderBy = "date"
                            ProductsActivity.order_ = "desc"
                        }
                    }

                    outer.nc.NetworkAPICall(outer.api!!.API_CATEGORY_PRODUCT, false, Const.GET,JsonObject())
                    // This section's results cannot be filtered or sorted, so both controls are
                    // hidden.
                    outer.findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    outer.findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }

                "featured_products" -> {
                    ProductsActivity.categoryId = ""
                    outer.nc.NetworkAPICall(outer.api!!.API_SORT_FILTER_SEARCH, false, Const.GET,JsonObject())
                }

                "sale_products" -> {
                    ProductsActivity.categoryId = ""
                    ProductsActivity.order_ = ""

                    outer.nc.NetworkAPICall(outer.api!!.API_CATEGORY_PRODUCT, false, Const.GET,JsonObject())
                    outer.findViewById<LinearLayout>(R.id.filterLay).visibility = View.GONE
                    outer.findViewById<LinearLayout>(R.id.sortLay).visibility = View.GONE
                }
            }
        }
        else {
            // The first true condition wins, in this order: related products POST to the related
            // endpoint, a category search GETs the sort, filter and search endpoint, and an active
            // search, a set sortType or the default case all POST to that same endpoint.
            when {
                outer.relatedProducts -> {
                    outer.nc.NetworkAPICall(outer.api!!.API_ALL_RELATED_PRODUCTS, false, Const.POST, JsonObject())
                }

                ProductsActivity.categorySearched -> {
                    outer.nc.NetworkAPICall(outer.api!!.API_SORT_FILTER_SEARCH, false, Const.GET, JsonObject())
                }

                outer.searchBegin -> {
                    outer.nc.NetworkAPICall(outer.api!!.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())
                }

                outer.sortType != "" -> {
                    outer.nc.NetworkAPICall(outer.api!!.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())
                }

                else -> {
                    outer.nc.NetworkAPICall(outer.api!!.API_SORT_FILTER_SEARCH, false, Const.POST, JsonObject())
                }
            }
        }

        val mAdapter = outer.findViewById<RecyclerView>(R.id.main_recycler).adapter
        // mAdapter!! throws if the RecyclerView has no adapter yet.
        Log.e("AdapterItems", "" + mAdapter!!.itemCount)
    }
}
