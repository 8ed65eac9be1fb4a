/*
 * Shows a web page in a WebView with JavaScript enabled.
 */
package com.galrivel.app95426.Home.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.galrivel.app95426.R

class AboutUsActivity : AppCompatActivity() {

    internal lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initViews()
    }

    private fun initViews() {
        webView = findViewById(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.webViewClient = WebViewClient()
        // this will load the url of the website
        webView.loadUrl("https://google.com")

    }
}
