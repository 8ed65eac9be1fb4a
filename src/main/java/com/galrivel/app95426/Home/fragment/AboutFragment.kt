/*
 * Shows a single web page inside a WebView taken from the about layout, with JavaScript switched
 * on before the page is loaded.
 */
package com.galrivel.app95426.Home.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.galrivel.app95426.R

class AboutFragment : Fragment() {

    internal var ctx: Context? = null
    internal lateinit var webView: WebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_about, container, false)
        initViews(v)
        return v
    }

    private fun initViews(v: View) {
        // Holds the hosting activity as the context; it is null if the fragment is not attached
        // yet.
        ctx = activity
        webView = v.findViewById(R.id.webView)
        val webSettings = webView.settings
        // Set before loadUrl so the page's scripts can run on its first load.
        webSettings.javaScriptEnabled = true // enable javascript

        webView.loadUrl("https://google.com")
    }


    companion object {
        /**
         * Builds the fragment without arguments, since nothing is read from them.
         */
        fun newInstance(): Fragment {
            return AboutFragment()
        }
    }
}
