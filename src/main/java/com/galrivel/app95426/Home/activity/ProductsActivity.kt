/*
 * Shows products in a two-column grid for one of three modes chosen from the intent, and fetches
 * further pages through NetworkCall as the user scrolls to the end. onCreate resets the shared
 * companion values, picks the mode and reads the saved sort order. loadFirstPage then empties the
 * list and asks for the first page through a ProductsScrollListener. getAPIB turns the mode, page
 * number and order into query or body parameters, and SuccessCallBack appends each page unless the
 * order changed in the meantime. onRestart reloads from the start when ActivityShorting saved a
 * different order, and onResume refreshes the cart badge.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists the products of a category ("extra" bundle with TITLE and CATEGORY_ID), of a search
 * keyword ("searchKeyword") or of a dashboard section (Constants.DASHBOARD bundle with
 * SECTION_NAME and SECTION_NAME_LABEL), a page at a time, in the order saved as "shortingValue".
 */
class ProductsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * These values are static: every instance shares them and they outlive this screen. getAPIB
     * reads categoryId, orderBy and order_ at the moment it builds each request.
     */
    companion object {
        const val PRODUCT = "PRODUCT"
        const val IMAGE_URL = "IMAGE_URL"
        var categoryId = ""
        var categorySearched = false
        var valueStat = false
        /**
         * When orderBy is set it takes precedence over sortType in getAPIB, and order_ is sent
         * beside it.
         */
        var orderBy = ""
        var order_ = ""
    }

    /**
     * Asks for the next page once the last row is in view, unless a page is loading or none is left.
     */
    abstract class PaginationScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // itemCount > 0 keeps an empty grid from firing, since the first page is asked for
            // directly. With 20 items the call happens once position 19 is visible, and isLoading_
            // stops repeats while that page is on its way.
            if (!isLoading_() && !isLastPage() && layoutManager.itemCount > 0 &&
                layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                loadMoreItems()
            }
        }

        abstract fun isLastPage(): Boolean
        abstract fun isLoading_(): Boolean
        abstract fun loadMoreItems()
    }

    /**
     * Set back to false by SuccessCallBack and ErrorCallBack once a reply arrives.
     */
    var isLoading = false
    /**
     * The page number getAPIB sends; loadFirstPage resets it to 0.
     */
    var currentPage = 0
    var sectionName = ""
    var filterValue = ""
    var relatedProducts = false
    /**
     * Makes getAPIB send the keyword as the search parameter.
     */
    var searchBegin = false
    var sortType = ""
    lateinit var nc: NetworkCall
    var api: API? = null

    private var searchKeyword = ""
    private val productList = ArrayList<Product>()
    private lateinit var mainRecycler: RecyclerView
    private lateinit var layoutManager: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        nc = NetworkCall(this, this)
        api = API.getInstance()

        // The companion values outlive this screen, so each list starts from a clean state.
        categoryId = ""
        categorySearched = false
        orderBy = ""
        order_ = ""
        var title: String? = ""
        val extra = intent.getBundleExtra(Const.extra)
        val dashboard = intent.getBundleExtra(Constants.DASHBOARD)
        // The dashboard bundle wins over a search keyword, which wins over a category bundle; with
        // none of them no filter is sent and the title stays empty.
        if (dashboard != null) {
            sectionName = dashboard.getString(Constants.SECTION_NAME) ?: ""
            title = dashboard.getString(Constants.SECTION_NAME_LABEL)
        } else if (intent.getStringExtra("searchKeyword") != null) {
            searchKeyword = intent.getStringExtra("searchKeyword")!!
            searchBegin = true
            title = searchKeyword
        } else if (extra != null) {
            // Bundle.getInt returns 0 for an absent key, so a bundle without CATEGORY_ID still
            // filters on category "0".
            categoryId = extra.getInt(Constants.CATEGORY_ID).toString()
            categorySearched = true
            title = extra.getString(Constants.TITLE)
        }
        // With no saved choice sortType stays "" and getAPIB sends no sort parameter.
        sortType = SharedPreference.getInstance().getString("shortingValue") ?: ""

        findViewById<TextView>(R.id.toolbar_title).text = title
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.cartLay).setOnClickListener {
            startActivity(Intent(this, CartReplacementActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.sortLay).setOnClickListener {
            startActivity(Intent(this, ActivityShorting::class.java))
        }
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            findViewById<TextView>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }

        mainRecycler = findViewById(R.id.main_recycler)
        layoutManager = GridLayoutManager(this, 2)
        mainRecycler.layoutManager = layoutManager
        // The adapter must be set before loadFirstPage, which notifies it through adapter!!.
        mainRecycler.adapter = ProductsAdapter()
        loadFirstPage()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing the badge on each resume picks up cart changes made on other screens.
        setMarker()
    }

    /** Back from ActivityShorting: a new choice reloads the list in that order. */
    override fun onRestart() {
        super.onRestart()
        val chosen = SharedPreference.getInstance().getString("shortingValue") ?: ""
        if (chosen != sortType) {
            sortType = chosen
            loadFirstPage()
        }
    }

    /** Empties the list and asks for page 1 through a fresh ProductsScrollListener. */
    private fun loadFirstPage() {
        // The old pages are dropped and the grid is notified before page 0 is asked for, so rows
        // from the previous order never mix with the new ones.
        productList.clear()
        mainRecycler.adapter!!.notifyDataSetChanged()
        currentPage = 0
        val scrollListener = ProductsScrollListener(this, layoutManager)
        // Removing earlier listeners, including one left from the previous order, leaves a single
        // listener asking for pages.
        mainRecycler.clearOnScrollListeners()
        mainRecycler.addOnScrollListener(scrollListener)
        scrollListener.loadMoreItems()
    }

    private fun setMarker() {
        val cartMarker = findViewById<TextView>(R.id.cartMarker)
        // Each cart entry counts, so a product added twice shows 2; with no saved cart or an empty
        // one the badge is hidden.
        val count = SharedPreference.getInstance().cartProductsArrayList?.size ?: 0
        cartMarker.visibility = if (count > 0) View.VISIBLE else View.GONE
        cartMarker.text = "" + count
    }

    /** The request for the page in currentPage, built from this screen's mode and order. */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Empty values are left out. For page 2 of category 15 with sortType "price" and no
        // orderBy, a GET carries page=2, category=15 and sort=price as query parameters; other
        // methods send the same pairs as a JSON body.
        val params = JsonObject()
        params.addProperty("page", currentPage)
        if (sectionName != "") params.addProperty("section", sectionName)
        if (categoryId != "") params.addProperty("category", categoryId)
        // A search sends the keyword even when it is empty.
        if (searchBegin) params.addProperty("search", searchKeyword)
        if (orderBy != "") {
            params.addProperty("orderby", orderBy)
            params.addProperty("order", order_)
        } else if (sortType != "") {
            params.addProperty("sort", sortType)
        }
        Log.e("REQUEST", apitype + " " + params)
        // Handed back with the reply, which SuccessCallBack drops once another order was chosen.
        apiRequest.addProperty("sort", sortType)
        val builder = Ion.with(this).load(method, apitype).setTimeout(15000)
        if (method == Const.GET) {
            // value.asString turns the numeric page into text for the query.
            for ((key, value) in params.entrySet()) builder.addQuery(key, value.asString)
            return builder
        }
        return builder.setJsonObjectBody(params) as Builders.Any.B
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // A page asked for before onRestart reloaded the list in another order.
        if (apiRequest.get("sort")?.asString != sortType) return
        isLoading = false
        // A reply whose success flag is not the TRUE string goes to ErrorCallBack, which shows the
        // empty-state text if nothing has loaded yet.
        if (jsonstring.optString(Const.SUCCESS) != Const.TRUE) {
            ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            return
        }
        // Gson reads the data array into Product objects, and the page is appended to the rows
        // from earlier pages rather than replacing them.
        val page: ArrayList<Product> = Helper.getGson(Product::class.java).fromJson(
            jsonstring.getJSONArray(Const.DATA).toString(), object : TypeToken<ArrayList<Product>>() {}.type)
        // An empty page is the end of the list: no further pages are asked for.
        if (page.isEmpty()) mainRecycler.clearOnScrollListeners()
        productList.addAll(page)
        mainRecycler.adapter!!.notifyDataSetChanged()
        // The empty-state text shows only when no page has brought any product.
        findViewById<TextView>(R.id.noProducts).visibility = if (productList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Clearing isLoading lets the scroll listener ask again on a later scroll; rows already
        // loaded stay.
        isLoading = false
        Log.e("ERROR", apitype + " " + jsonstring)
        findViewById<TextView>(R.id.noProducts).visibility = if (productList.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val productImage: ImageView = view.findViewById(R.id.productImage)
            val productName: TextView = view.findViewById(R.id.productName)
            val productPrice: TextView = view.findViewById(R.id.productPrice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.products_list_item, parent, false))

        override fun getItemCount(): Int = productList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val product = productList[position]
            // A product without images loads "", and the placeholder drawable stands in while
            // loading and on failure.
            val image = product.images?.firstOrNull()?.src ?: ""
            holder.productName.text = product.name
            holder.productPrice.text = priceText(product)
            Glide.with(this@ProductsActivity).load(image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.productImage)
            holder.itemView.setOnClickListener {
                val bundle = Bundle()
                // The whole Product travels as a Serializable inside the EXTRAS bundle, with the
                // first image URL beside it.
                bundle.putSerializable(PRODUCT, product)
                bundle.putString(IMAGE_URL, image)
                val intent = Intent(this@ProductsActivity, NewProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)
                startActivity(intent)
            }
        }
    }

    /** The price with the store's currency symbol; a price of 0 asks to call for it. */
    private fun priceText(product: Product): String {
        // A null or non-numeric price_ counts as 0.0. A price of "12.50" shows as the symbol
        // followed by the raw string, not reformatted; "0" or "0.00" shows the call-for-price text
        // instead.
        val price = product.price_?.toDoubleOrNull() ?: 0.0
        return if (price == 0.0) getString(R.string.products_call_for_price) else Constants.currencySymbol + product.price_
    }
}
