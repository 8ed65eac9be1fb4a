/*
 * Presents the store's catalog sort options as a list and records the chosen one. onCreate binds
 * the toolbar views and, when the selected store's theme has a base style, tints the status bar,
 * toolbar and back icon. It then builds the option labels from the WooCommerce setting whose id is
 * woocommerce_default_catalog_orderby. MyAdapter_sortTypes shows those labels and receives this
 * activity. setTimeSlot saves a chosen id in SharedPreference under shortingValue and closes the
 * screen.
 */
package com.galrivel.app95426.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.MyAdapter_sortTypes
import com.galrivel.app95426.Utils.SharedPreference

import java.util.ArrayList

class ActivityShorting : AppCompatActivity() {

    internal var sortTypesAdapter: RecyclerView.Adapter<*>? = null

    var rv_shortingdata: RecyclerView? = null
    var ll_back: LinearLayout? = null

    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var card_toolbar: CardView? = null

    /**
     * Row labels, in row order. The list stays empty when no setting has the matching id.
     */
    internal var sortTypeArrayList = ArrayList<String>()

    private var baseStyle: BaseStyle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shorting)
        rv_shortingdata = findViewById(R.id.rv_shortingdata)
        iv_back = findViewById(R.id.iv_back)
        text_toolbar = findViewById(R.id.text_toolbar)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        iv_cart!!.visibility = View.GONE
        iv_back!!.setImageResource(R.drawable.n_cross)
        // These layout sizes are raw pixels, not dp.
        iv_back!!.layoutParams.height = 40
        iv_back!!.layoutParams.width = 40
        card_toolbar = findViewById(R.id.card_toolbar)

        // A missing store or theme falls back to default-constructed objects, so base_style is
        // read without a null dereference. Theming below applies only when base_style is non-null.
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        if (baseStyle != null) {
            val animFadeInLong = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            // Drawing system bar backgrounds and clearing translucency are required for
            // statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The result of Helper.colorcodeverify goes straight into Color.parseColor, which
            // throws IllegalArgumentException on a string it cannot parse.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))

            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }

        text_toolbar!!.text = getString(R.string.sortBy)


        ll_back!!.setOnClickListener { finish() }

        val storefilterSort = SharedPreference.getInstance().wooCommerceSettingsList
        // If several settings share this id, clear() makes the last one's options win.
        for (i in storefilterSort.indices) {
            val sort = storefilterSort[i]
            if (sort.id.equals("woocommerce_default_catalog_orderby")) {
                sortTypeArrayList.clear()
                // In the order of MyAdapter_sortTypes' sort keys, row by row.
                sortTypeArrayList.add(sort.options.rating)
                sortTypeArrayList.add(sort.options.menu_order)
                sortTypeArrayList.add(sort.options.popularity)
                sortTypeArrayList.add(sort.options.date)
                sortTypeArrayList.add(sort.options.price)
                // The sixth label is fixed text rather than taken from the setting's options.
                sortTypeArrayList.add("Sort by price (desc)")
            }
        }


        // A vertical, non-reversed list.
        rv_shortingdata!!.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)


        sortTypesAdapter = MyAdapter_sortTypes(this, sortTypeArrayList)
        rv_shortingdata!!.layoutParams = params
        rv_shortingdata!!.adapter = sortTypesAdapter
    }

    /**
     * Only id is stored, and it overwrites any earlier shortingValue. finish() then returns to the
     * previous screen.
     */
    fun setTimeSlot(type: String, id: String) {

        SharedPreference.getInstance().putString("shortingValue", id)
        finish()
    }

}
