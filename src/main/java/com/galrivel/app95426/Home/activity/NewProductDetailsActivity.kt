/*
 * Shows one product and lets the user pick its variation options before adding it to the cart
 * saved in SharedPreference. onCreate reads the product, saves it to recently viewed on a worker,
 * fills the header, sets up the variation rows and buy buttons, then requests reviews. A tapped
 * variation row calls valueAddVariation with an empty string, which lists that attribute's
 * options; a picked option comes back with its value, stored in chosenOptions under the open
 * attribute, and the price is redrawn. chosenVariation matches the picks, or the defaults before
 * any pick, against product.variations for the price and the cart item.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrivel.app95426.CustomViews.ReviewListViewAdapter
import com.galrivel.app95426.Home.Adapters.NewVariationAdapter
import com.galrivel.app95426.ModelClasses.RecentlyViewedProducts
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.ModelClasses.products.ProductReviews
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.newactivity.adapter.VariationListAdapter
import com.galrivel.app95426.presenter.AddVariationItem
import com.galrivel.app95426.presenter.VariationCondition
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * One product (Constants.EXTRAS bundle with ProductsActivity.PRODUCT and IMAGE_URL): name, image,
 * price, its variation attributes and their options, its reviews, add to cart, or for an external
 * product the link to the shop that sells it.
 */
class NewProductDetailsActivity : AppCompatActivity(), VariationCondition, AddVariationItem,
    NetworkCall.MyNetworkCallBack {

    companion object {
        /**
         * Set on the image and the name so a shared-element transition can pair them with views of
         * the same names.
         */
        const val VIEW_NAME_HEADER_IMAGE = "detail:header:image"
        const val VIEW_NAME_HEADER_TITLE = "detail:header:title"
    }

    private lateinit var product: Product
    private lateinit var nc: NetworkCall
    private val api = API.getInstance()

    /** Chosen option by attribute position, shown by VariationListAdapter. */
    private val chosenOptions = HashMap<Int, String>()
    /** The attribute whose options are listed, -1 for none. */
    private var openAttribute = -1
    private lateinit var variationList: RecyclerView
    /** Whether any attribute is chosen per variation, so a variation must be chosen to buy. */
    private val hasVariations get() = product.attributes?.any { it?.variation == true } == true
    private lateinit var optionList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_product_details)
        nc = NetworkCall(this, this)
        // The bundle is required: without Constants.EXTRAS the !! throws here.
        val bundle = intent.getBundleExtra(Constants.EXTRAS)!!
        product = bundle.getSerializable(ProductsActivity.PRODUCT) as Product
        saveRecentlyViewed()

        val productImage = findViewById<ImageView>(R.id.productImage)
        val productName = findViewById<TextView>(R.id.productName)
        ViewCompat.setTransitionName(productImage, VIEW_NAME_HEADER_IMAGE)
        ViewCompat.setTransitionName(productName, VIEW_NAME_HEADER_TITLE)
        productName.text = product.name
        findViewById<TextView>(R.id.toolbar_title).text = product.name
        Glide.with(this).load(bundle.getString(ProductsActivity.IMAGE_URL) ?: "")
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(productImage)
        showPrice()

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.cartLay).setOnClickListener {
            startActivity(Intent(this, CartReplacementActivity::class.java))
        }
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            findViewById<CardView>(R.id.card_toolbar).setCardBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            findViewById<TextView>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }

        variationList = findViewById(R.id.variationList)
        optionList = findViewById(R.id.variationOptionList)
        optionList.layoutManager = LinearLayoutManager(this)
        // The rows show only when some attribute is per variation; otherwise the list is hidden
        // and addToCart needs no choice.
        if (hasVariations) {
            variationList.layoutManager = LinearLayoutManager(this)
            variationList.adapter = VariationListAdapter(product, this, this, this, ArrayList(), -1, "", chosenOptions)
        } else {
            variationList.visibility = View.GONE
        }

        val addToCart = findViewById<Button>(R.id.addToCart)
        val buyExternal = findViewById<Button>(R.id.buyExternal)
        // An external product swaps Add to cart for a button that opens ExternalPRoductsWevView
        // with external_url under "link".
        if (product.product_type == "external") {
            addToCart.visibility = View.GONE
            buyExternal.setOnClickListener {
                val extra = Bundle()
                extra.putString("link", product.external_url)
                startActivity(Intent(this, ExternalPRoductsWevView::class.java).putExtra(Const.extra, extra))
            }
        } else {
            buyExternal.visibility = View.GONE
            addToCart.setOnClickListener { addToCart() }
        }

        // The request is built in getAPIB with this product's id as a query.
        nc.NetworkAPICall(api.API_PRODUCT_REVIEWS, false, Const.GET, JsonObject())
    }

    /**
     * Runs on every resume, so the badge follows cart changes made while another screen was on
     * top.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
    }

    /** The price: the chosen variation's, else the range or the product's own; 0 is call-for-price. */
    private fun showPrice() {
        val price = findViewById<TextView>(R.id.productPrice)
        val regularPrice = findViewById<TextView>(R.id.productRegularPrice)
        val variation = chosenVariation()
        // The product's own price decides call-for-price even with a variation chosen: a missing,
        // unreadable or zero price_, e.g. "0.00" or "abc", shows the call-for-price text.
        if ((product.price_?.toDoubleOrNull() ?: 0.0) == 0.0) {
            price.text = getString(R.string.products_call_for_price)
        } else if (variation != null) {
            price.text = Constants.currencySymbol + variation.price_
        } else if (product.prod_max_price_ != null && product.prod_max_price_ != product.prod_min_price_) {
            price.text = Constants.currencySymbol + product.prod_min_price_ + " - " + Constants.currencySymbol + product.prod_max_price_
        } else {
            price.text = Constants.currencySymbol + product.price_
        }
        val regular = if (variation != null) variation.regularPrice_ else product.regularPrice_
        // The struck-out regular price shows only on sale and only when it differs from the price
        // shown, the chosen variation's if there is one.
        if (product.onSale == true && regular != (variation?.price_ ?: product.price_)) {
            regularPrice.text = Constants.currencySymbol + regular
            regularPrice.paintFlags = regularPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            regularPrice.visibility = View.VISIBLE
        } else {
            regularPrice.visibility = View.GONE
        }
    }

    /** The option a variation row shows as VariationListAdapter binds it; null while it asks to choose one. */
    private fun shownOption(position: Int): String? {
        // Once any option is picked, rows without a pick have none instead of their default;
        // before any pick a row takes the default at its index, but only if its name matches the
        // attribute's.
        if (chosenOptions.isNotEmpty()) return chosenOptions[position]
        val default = product.defaultAttribute?.getOrNull(position)
        return if (default?.name == product.attributes!![position]!!.name) default?.option else null
    }

    /** The variation whose attributes match every variation row's option; null while a row has none. */
    private fun chosenVariation(): Product.Variations? {
        val options = HashMap<String?, String>()
        for ((position, attribute) in product.attributes.orEmpty().withIndex()) {
            if (attribute?.variation == true) options[attribute.name] = shownOption(position) ?: return null
        }
        if (options.isEmpty()) return null
        // Options are keyed by attribute name, e.g. {Size: M, Color: Red}; a variation matches
        // when each of its own attributes equals the option under that name, so one listing only
        // Size matches on Size alone.
        return product.variations?.firstOrNull { variation -> variation.attributes.all { options[it.name] == it.option } }
    }

    /**
     * Appends the product, with the options chosen, to the saved cart the badges count; a variable
     * product goes as its chosen variation's id and price, and waits while none is chosen.
     */
    private fun addToCart() {
        val variation = chosenVariation()
        // A simple product goes in as it is; a variable one needs every variation row filled and a
        // matching variation.
        if (variation == null && hasVariations) {
            Toast.makeText(this, R.string.products_choose_options, Toast.LENGTH_SHORT).show()
            return
        }
        // The picks are written into the product's attributes before it is copied, so the copy
        // carries them.
        for ((position, option) in chosenOptions) product.attributes!![position]!!.option = option
        val gson = Helper.getGson(Product::class.java)
        // The Gson round trip builds a separate object, so the variation id and price set below
        // leave product as it was.
        val item = gson.fromJson(gson.toJson(product), Product::class.java)
        if (variation != null) {
            item.variation_id = variation.id
            item.price_ = variation.price_
        }
        // The saved list is read, appended to and written back whole; with none saved a new list
        // is started.
        val cart = SharedPreference.getInstance().cartProductsArrayList ?: ArrayList()
        cart.add(item)
        SharedPreference.getInstance().cartProductsArrayList = cart
        setMarker()
        Toast.makeText(this, R.string.products_added_to_cart, Toast.LENGTH_SHORT).show()
    }

    private fun setMarker() {
        val cartMarker = findViewById<TextView>(R.id.cartMarker)
        val count = SharedPreference.getInstance().cartProductsArrayList?.size ?: 0
        cartMarker.visibility = if (count > 0) View.VISIBLE else View.GONE
        // The badge shows the number of cart entries, hidden at zero.
        cartMarker.text = "" + count
    }

    /** The option VariationListAdapter shows for a variation attribute before any choice. */
    override fun selectVariation(value: String) {
        Log.e("selectVariation", value)
    }

    /**
     * An empty value: the variation row at position was tapped, so its options are listed.
     * Otherwise the option chosen in that list, which becomes the open attribute's choice.
     */
    override fun valueAddVariation(string: String, any: Int) {
        if (string == "") {
            openAttribute = any
            // An attribute whose options are null lists nothing.
            optionList.adapter = NewVariationAdapter(product.attributes!![any]!!.options ?: ArrayList(), this, this)
            optionList.visibility = View.VISIBLE
        } else if (openAttribute >= 0 && chosenOptions[openAttribute] != string) {
            chosenOptions[openAttribute] = string
            showPrice()
            // Called while the option list binds: the row is redrawn after this layout pass.
            variationList.post { variationList.adapter!!.notifyDataSetChanged() }
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Built for any apitype; reviews are the only request this screen makes.
        return Ion.with(this).load(Const.GET, api.API_PRODUCT_REVIEWS)
            .setTimeout(15000)
            .addQuery("product_id", product.id.toString())
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (jsonstring.optString(Const.SUCCESS) != Const.TRUE) {
            ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            return
        }
        // getJSONArray throws a JSONException when DATA is missing.
        val reviews: ArrayList<ProductReviews> = Helper.getGson(ProductReviews::class.java).fromJson(
            jsonstring.getJSONArray(Const.DATA).toString(), object : TypeToken<ArrayList<ProductReviews>>() {}.type)
        val reviewList = findViewById<ListView>(R.id.reviewList)
        reviewList.adapter = ReviewListViewAdapter(this, R.layout.review_list_item, reviews)
        findViewById<TextView>(R.id.noReviews).visibility = if (reviews.isEmpty()) View.VISIBLE else View.GONE
        // The list sits in the page's scroll view, so it is as tall as all its rows.
        var height = 0
        for (i in 0 until reviews.size) {
            val row = reviewList.adapter.getView(i, null, reviewList)
            // Each row is measured at most the screen's width and unbounded in height, and the
            // heights and dividers are summed: three 120 px rows with 2 px dividers give 366.
            row.measure(View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED)
            height += row.measuredHeight + reviewList.dividerHeight
        }
        // No reviews collapses the list to zero height and shows the noReviews text instead.
        reviewList.layoutParams.height = if (reviews.isEmpty()) 0 else height
        reviewList.requestLayout()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Log.e("ERROR", apitype + " " + jsonstring)
    }

    /** Puts this product first in the dashboard's recently viewed row, kept in Room. */
    private fun saveRecentlyViewed() {
        val viewed = product
        Thread {
            val dao = AppDataBase.getAppDatabase(this).recentlyViewedDao()
            val saved: RecentlyViewedProducts? = dao.getRecentlyViewedProducts()
            val row = saved ?: RecentlyViewedProducts()
            val products = row.value ?: ArrayList()
            // Removing by id first keeps one entry per product: viewing B with [A, B, C] saved
            // gives [B, A, C].
            products.removeAll { it.id == viewed.id }
            products.add(0, viewed)
            row.value = products
            // The whole row goes back through the dao, on this worker thread rather than the main
            // thread.
            dao.insert(row)
        }.start()
    }
}
