/*
 * Screen shown with the no_internet layout. Its empty back handler swallows the back key, so the
 * screen cannot be left that way. It implements the network callback interface with empty bodies,
 * and getAPIB builds no request.
 */
package com.galrivel.app95426.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Network.NetworkCall
import org.json.JSONArray
import org.json.JSONObject

class NoInternetActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_internet)
        initViews()
    }

    private fun initViews() {


    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

    }

    /**
     * A null return means no request builder is supplied for any API type.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }


}
