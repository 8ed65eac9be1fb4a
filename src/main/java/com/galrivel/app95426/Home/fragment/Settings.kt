/*
 * Shows the settings screen inside SettingsActivity. It inflates fragment_settings, sets the host
 * toolbar title, and opens the store and currency screen when storeLay is tapped. It inherits from
 * MainFragment and implements that class's API callbacks with empty bodies.
 */
package com.galrivel.app95426.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.Home.activity.SettingsActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.common.MainFragment
import com.galrivel.app95426.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Settings : MainFragment() {

    companion object {
        fun newInstance(): Fragment {
            return Settings()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Throws ClassCastException in any host other than SettingsActivity.
     */
    private fun initViews(v: View) {
        (activity as SettingsActivity).setToolbarTitle(resources.getString(R.string.settings))

        val storeLay = view?.findViewById<RelativeLayout>(R.id.storeLay) as RelativeLayout
        storeLay.setOnClickListener {
            // Replaces whatever fills R.id.container and records the step under
            // Constants.storeAndCurrency, so Back returns to this screen.
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.container, StoreAndCurrency.newInstance())
                .addToBackStack(Constants.storeAndCurrency)
                .commit()
        }
    }

    /**
     * Both callbacks ignore every response and error.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }

    /**
     * Returns null for every apitype and method.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }
}
