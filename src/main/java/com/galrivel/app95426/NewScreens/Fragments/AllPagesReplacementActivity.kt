package com.galrivel.app95426.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.galrivel.app95426.Home.activity.ErrorActivity
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.dummyDashboard.SectionListDataAdapter_BottomMenu_list
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * All the store's pages ("more"), fetched from the backend; a page opens as the dashboard's page
 * rows do. The "all_pages" bundle's "iv_back" = "yes" shows the back arrow.
 */
class AllPagesReplacementActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    internal lateinit var nc: NetworkCall
    lateinit var pagesList: RecyclerView
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        pagesList = findViewById(R.id.pagesList)
        pagesList.layoutManager = LinearLayoutManager(this)

        val back = findViewById<View>(R.id.iv_back)
        back.visibility = if (intent.getBundleExtra("all_pages")?.getString("iv_back") == "yes") View.VISIBLE else View.GONE
        back.setOnClickListener { finish() }
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            findViewById<View>(R.id.card_toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            findViewById<TextView>(R.id.text_toolbar).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }
        nc.NetworkAPICall(api.API_PAGES, true, Const.GET, JsonObject())
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_PAGES) {
            request = apiRequest.toString()
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api.API_PAGES).setTimeout(15000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_PAGES) {
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val gson = Helper.getGson(Product::class.java)
                val data = jsonstring.getJSONArray(Const.DATA)
                val pages = ArrayList<Product>()
                try {
                    for (i in 0 until data.length())
                        pages.add(gson.fromJson(data[i].toString(), Product::class.java))
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startActivity(Intent(this, ErrorActivity::class.java))
                    return
                }
                pagesList.adapter = SectionListDataAdapter_BottomMenu_list(this, pages)
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }
}
