/*
 * Activity that shows a web page whose address is the "link" string in the "extra" bundle of its
 * launching intent. onCreate first binds the toolbar views and the back row, then calls
 * setUiColor, which tints those views with the selected store's header colors. The WebView runs
 * JavaScript and keeps every link it is asked to open inside itself. Back actions from the row,
 * the toolbar home button and the system all end in onBackPressed, which closes with a slide
 * animation.
 */
package com.galrivel.app95426.Home.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference

class ExternalPRoductsWevView : AppCompatActivity() {
    internal lateinit var toolbar: Toolbar
    private  var baseStyle: BaseStyle?=null
    internal var c: Bundle? = null
    var iv_back: ImageView?=null
    var card_toolbar: CardView?=null
    var ll_back: LinearLayout?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)

        //Set Toolbar data
        text_toolbar = findViewById(R.id.text_toolbar)
        iv_back = findViewById(R.id.iv_back)
        card_toolbar = findViewById(R.id.card_toolbar)
        ll_back = findViewById(R.id.ll_back)
        // The row works as a second back button on the same path as the toolbar home button.
        ll_back!!.setOnClickListener {
            onBackPressed()
        }

        // Must come after the findViewById calls above, because setUiColor dereferences
        // text_toolbar, iv_back and card_toolbar with !!.
        setUiColor()
        c = intent.getBundleExtra("extra")
        // The spinner is hidden at once and is not shown again while pages load.
        findViewById<ProgressBar>(R.id.progressBar1).setVisibility(View.GONE)
        val webSettings = findViewById<WebView>(R.id.webView).getSettings()
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            // Loads each requested URL in this same view and returns true, so no other app is
            // asked to open it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view != null) {
                    view.loadUrl(url.toString())
                }
                return true
            }
        })
        findViewById<WebView>(R.id.webView)!!.setVisibility(View.VISIBLE)
        // The string template turns an absent "link" value into the text "null" before loading.
        findViewById<WebView>(R.id.webView).loadUrl("${c!!.getString("link")}")
    }
    /**
     * Declared after onCreate but set to null when the object is built, so it exists before
     * onCreate assigns it.
     */
    var text_toolbar : TextView? = null

    private fun setUiColor() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)


        val tvTitle= findViewById<View>(R.id.txt_title) as AppTextViewMedium

        // Theming runs only when a selected store with a base style exists; otherwise the layout's
        // own colors stay.
        val selectedStore=SharedPreference.getInstance().selectedStore
        baseStyle=selectedStore?.theme?.base_style
        if(baseStyle!=null) {
            val backIcon = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // Each color string goes through Helper.colorcodeverify before Color.parseColor; the
            // secondary header color tints icons and titles, the primary one fills the bars.
            backIcon!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(backIcon)
            tvTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_back!!.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),android.graphics.PorterDuff.Mode.SRC_IN)

            // The status bar color needs API 21; these flags let the window paint that color
            // instead of a translucent bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }


    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through the same back path as the row and the system button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide pair set here replaces the default exit transition for this activity.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)



    }
}
