/*
 * Screen shown when no store is chosen, with a retry button that either goes straight to
 * HomeActivity or asks for a store. If a selected store is already saved in SharedPreference,
 * retry opens home and finishes. Otherwise it starts a store call through NetworkCall, with this
 * activity as the callback. getAPIB builds the Ion POST body for that call. SuccessCallBack parses
 * the returned store, saves it with guest status and its currency symbol, then opens home. The
 * back key exits only on a second press within two seconds.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import org.json.JSONArray
import org.json.JSONObject

class NoStoreFoundActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    internal lateinit var nc: NetworkCall
    internal lateinit var retry: Button
    private var store: StoreData?=null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero until the first
     * press.
     */
    private var time: Long = 0
    private val TIME_INTERVAL = 2000L
    /**
     * request and requestUrl hold the last store request body and URL so that a parse failure can
     * be attached to the Crashlytics report.
     */
    private var request = ""
    private var requestUrl = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_store_found)
        initView()
    }

    private fun initView() {
        api = API.getInstance()
        nc = NetworkCall(this,this)
        retry = findViewById(R.id.retry)
        retry.setOnClickListener {
            getStore()
        }
    }

    private fun getStore() {
        // A saved store skips the network call entirely.
        if (SharedPreference.getInstance().selectedStore != null) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            nc.NetworkAPICall(api.API_STORE, true, Const.GET, JsonObject())
        }
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {


        // Only the store API type gets a builder; any other type falls through to null.
        if (apitype == api.API_STORE) {
            val requestBody = JsonObject()
            requestBody.addProperty("type", "getstore")
            // The country code is the detected country when it is non-null and non-empty; for
            // example, a saved detected country of "IN" is sent as countrycode "IN", while null or
            // an empty value both send an empty string.
            if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != null) {
                if (SharedPreference.getInstance().getString(
                        Constants.DETECTED_COUNTRY
                    ) != ""
                ) {
                    requestBody.addProperty(
                        "countrycode",
                        SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY)
                    )
                } else requestBody.addProperty("countrycode", "")
            } else requestBody.addProperty("countrycode", "")
            request = requestBody.toString()
            requestUrl = apitype
            Log.e("REQUEST", requestBody.toString())
            // The request carries a 15-second timeout, and the JSON body sets by Ion make it a
            // POST even though the caller passes Const.GET.
            return Ion.with(this).load(api.API_STORE)
                .setTimeout(15 * 1000)
                .setJsonObjectBody(requestBody) as Builders.Any.B

        }
        return null
    }


    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

        if (apitype == api.API_STORE) {

            val gson = Helper.getGson(StoreData::class.java)

            // A response whose success field is not equal to Const.TRUE goes to the else branch,
            // which passes the server's message to ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {

                val jData = jsonstring.getJSONObject(Const.DATA)
                try {
                    store = gson.fromJson(jData.toString(), StoreData::class.java)



                     // The parsed store is saved before the currency symbol is read back from
                     // SharedPreference, so this order must stay.
                     SharedPreference.getInstance().selectedStore = store
                     // The shopper is a guest until signed in.
                     SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)

                    api = API.getInstance()


                   // A store without a currency symbol saves an empty one.
                   var  currencysymbol = SharedPreference.getInstance().selectedStore!!.currency_symbol ?: ""


                    SharedPreference.getInstance().putString(
                        Constants.currencySymbolKey,
                        currencysymbol
                    );


                        startActivity(Intent(this, HomeActivity::class.java))
                        finish()

                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                }

            } else {
                val errorMessage: String = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(errorMessage, apitype)
            }
        }
    }

    private fun startErrorActivity() {
        startActivity(Intent(this, ErrorActivity::class.java))
    }


    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun onBackPressed() {
        closeActivityWithDoubleClick()
    }

    private fun closeActivityWithDoubleClick() {

        // With time starting at zero, the first press shows the toast. For example, a press at
        // 10000 ms sets time to 10000; a second press at 11500 finishes, because 12000 > 11500. A
        // second press at 12500 shows the toast again and resets time.
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
            return
        } else {
            Toast.makeText(this, this.getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
        }
        time = System.currentTimeMillis()
    }
}
