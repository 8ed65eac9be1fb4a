/*
 * Connectivity is checked before the callback is asked for a request, so getAPIB never runs while
 * offline. The reply is read as text and parsed here, which lets one SuccessCallBack take both
 * array and object replies. The activity serves as the context for the connectivity check and as
 * the host of the progress dialog, and it must not be null when NetworkAPICall runs.
 */
package com.galrivel.app95426.Utils.Network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentActivity
import com.galrivel.app95426.CustomViews.Progress
import com.galrivel.app95426.Home.activity.NoInternetActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs the request that the callback builds for an API type and hands the reply back: a JSON
 * array as jsonArray, an object as jsonstring, a failure as its message.
 */
class NetworkCall(private val callBack: MyNetworkCallBack, private val activity: Activity?) {

    interface MyNetworkCallBack {
        fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B?

        fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject)

        fun ErrorCallBack(jsonstring: String, apitype: String)
    }

    fun NetworkAPICall(apitype: String, showProgress: Boolean, method: String, apiRequest: JsonObject) {
        val connectivity = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivity.activeNetworkInfo?.isConnected != true) {
            activity.startActivity(Intent(activity, NoInternetActivity::class.java))
            return
        }
        // A null builder ends the call silently: no progress is shown and neither callback runs.
        val builder = callBack.getAPIB(apitype, method, apiRequest) ?: return
        val progress = if (showProgress) Progress(activity as? FragmentActivity) else null
        progress?.show()
        builder.asString().setCallback { e, result ->
            progress?.dismiss()
            if (e != null) {
                callBack.ErrorCallBack(e.message ?: e.toString(), apitype)
                return@setCallback
            }
            // The first character decides the parse: a reply starting with "[" becomes a JSONArray
            // and anything else is parsed as an object, so a bare number or string reply lands in
            // ErrorCallBack.
            val reply = result.trim()
            val parsed = try {
                if (reply.startsWith("[")) JSONArray(reply) else JSONObject(reply)
            } catch (ex: JSONException) {
                callBack.ErrorCallBack(ex.message ?: ex.toString(), apitype)
                return@setCallback
            }
            // The slot that does not hold the reply gets a new empty JSONObject or JSONArray,
            // never null.
            if (parsed is JSONArray) {
                callBack.SuccessCallBack(JSONObject(), apitype, method, parsed, apiRequest)
            } else {
                callBack.SuccessCallBack(parsed as JSONObject, apitype, method, JSONArray(), apiRequest)
            }
        }
    }
}
