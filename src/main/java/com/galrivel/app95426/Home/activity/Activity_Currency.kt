/*
 * Shows the currency screen with a themed toolbar. initViews binds the toolbar views, sets the
 * title, hides the cart icon and makes the back icon close the screen. setUiColor tints the status
 * bar, toolbar and back icon from the selected store's theme. setUiColor must run after initViews,
 * because it dereferences those views with !!.
 */
package com.galrivel.app95426.Home.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference

class Activity_Currency : AppCompatActivity() {

    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var iv_cart: ImageView? = null
    var card_toolbar: CardView? = null

    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        text_toolbar!!.setText(getString(R.string._currency))
        iv_cart!!.setVisibility(View.GONE)
        // Back only closes this activity; nothing is saved.
        iv_back!!.setOnClickListener {
            finish()
        }
    }

    private fun setUiColor() {
        val storeData = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = storeData.theme ?: Theme()
        baseStyle = theme.base_style
        // Without a base_style, the colors from the inflated layout stay unchanged.
        if (baseStyle != null) {
            val animFadeInLong = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The primary color fills the status bar and toolbar. The secondary color is used for
            // the title text and the back icon tint. Both must be parseable by Color.parseColor,
            // or it throws.
            window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))

            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)), PorterDuff.Mode.SRC_IN)
        }
    }
}
