package com.galrivel.app95426.NewScreens

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference

/**
 * The site's own page, the "link" of the "extra" bundle, in a WebView that keeps the links it
 * follows; chosen over WebViewActivity when the store enables its web view interface.
 */
class CustomWebviewActivity : AppCompatActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_web_view)
        val link = intent.getBundleExtra(Const.extra)?.getString("link")
        if (link == null) {
            finish()
            return
        }
        val back = findViewById<View>(R.id.ll_back)
        back.visibility = View.VISIBLE
        back.setOnClickListener { finish() }
        val title = findViewById<TextView>(R.id.text_toolbar)
        title.text = link
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            findViewById<View>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }
        val progress = findViewById<ProgressBar>(R.id.progressBar1)
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        webView.loadUrl(link)
    }
}
