/*
 * onCreate does all the work. It themes the toolbar from the selected store and shows the image
 * and date views only when those values are non-blank. Then it chooses what the JavaScript-enabled
 * WebView loads.
 */
package com.galrivel.app95426.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference

/**
 * Shows what the "extra" bundle hands over: a page or blog body ("body") as HTML, titled by "slug",
 * with the blog's "image" and "date"; without a body the page at "link" (or the blog's "blogs").
 * No bundle closes the screen.
 */
class WebViewActivity : AppCompatActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val b = intent.getBundleExtra(Const.extra)
        if (b == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            findViewById<View>(R.id.card_toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            findViewById<TextView>(R.id.text_toolbar).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }
        // The slug is parsed as HTML and turned back into plain text, so entities and tags do not
        // show in the title.
        findViewById<TextView>(R.id.text_toolbar).text = HtmlCompat.fromHtml(b.getString("slug") ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

        val image = b.getString("image")
        if (!image.isNullOrBlank()) {
            val imageView = findViewById<ImageView>(R.id.webImage)
            imageView.visibility = View.VISIBLE
            Glide.with(this).load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageView)
        }
        val date = b.getString("date")
        if (!date.isNullOrBlank()) {
            val dateView = findViewById<TextView>(R.id.webDate)
            dateView.visibility = View.VISIBLE
            // A value with a T between date and time gets a space there instead before
            // Helper.ChangeDateToString reads it.
            dateView.text = Helper.ChangeDateToString(date.replace("T", " "))
        }

        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links opened inside this WebView rather than handing them to
        // a browser.
        webView.webViewClient = WebViewClient()
        // link wins over blogs; when a body is shown, it is the base URL against which relative
        // links and images resolve.
        val link = b.getString("link") ?: b.getString("blogs")
        val body = b.getString("body")
        // A non-blank body is shown even when a link exists; with neither, the WebView stays
        // empty.
        if (!body.isNullOrBlank())
            webView.loadDataWithBaseURL(link, body, "text/html", "UTF-8", null)
        else if (link != null)
            webView.loadUrl(link)
    }
}
