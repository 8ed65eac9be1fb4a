/*
 * Lets the user pick one currency from a list passed in through the fragment arguments, shown in a
 * RecyclerView inside SettingsActivity. The list feeds a CurrencyAdapter, which reports taps back
 * through onItemClickListener. The Done button then saves the first selected entry as the
 * temporary selected currency in SharedPreference and closes the screen. The API callbacks
 * required by MainFragment are left empty.
 */
package com.galrivel.app95426.Home.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.CustomViews.AppTextViewRegular
import com.galrivel.app95426.Home.activity.SettingsActivity
import com.galrivel.app95426.ModelClasses.StoreModel.Currency
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.CurrencyAdapter
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.common.MainFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CurrencyFragment : MainFragment(), CurrencyAdapter.SingleClickListener {
    private var currency_modelArrayList: ArrayList<Currency>? = null
    internal var adapter: CurrencyAdapter?=null
    private var currency: Currency?=null
    internal var selectedCountry = "ALL"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the list stored under DATA. A missing list falls back to an empty one, but
        // arguments themselves must be set or the !! throws.
        currency_modelArrayList = arguments!!.getSerializable(DATA) as ArrayList<Currency>?
        if (currency_modelArrayList == null) {
            currency_modelArrayList = ArrayList<Currency>()
        }

        initViews(view)
    }

    private fun initViews(v: View) {
        // The host must be SettingsActivity; any other activity makes this cast throw a
        // ClassCastException.
        val activity = activity as SettingsActivity
        activity.setToolbarTitle(resources.getString(R.string.select_currency))

        adapter = CurrencyAdapter(activity, currency_modelArrayList!!)
        adapter!!.setOnItemClickListener(this)
        currency_modelArrayList = ArrayList<Currency>()


        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The view is non-null here because initViews runs from onViewCreated, after onCreateView
        // has returned it.
        view!!.findViewById<RecyclerView>(R.id.storeRecyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.storeRecyclerView).adapter = adapter

        val done = view!!.findViewById<AppTextViewRegular>(R.id.done)
        done.setOnClickListener {
            // Only the first selected entry is saved. If none is selected, nothing is written but
            // the screen still closes.
            for ( e in adapter!!.getcurrencyArraylist()) {
                if (e.isSelected) {
                    SharedPreference.getInstance().setTempSelectedCurrency(e)
                    break
                }
            }
            activity.onBackPressed()
        }

    }

    override fun onDestroy() {
        // Drops the adapter reference so the destroyed fragment no longer holds it.
        adapter=null
        super.onDestroy()
    }


    /**
     * This screen sends no API requests, so the error and success callbacks do nothing.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

    }

    /**
     * Returns null because there is no request to build.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        return null
    }


    override fun onItemClickListener(position: Int, view: View) {
        adapter!!.selectedItem()
    }

    companion object {
        /**
         * Arguments key under which callers put the serializable ArrayList of Currency.
         */
        var DATA = "currencyData"

        /**
         * Sets no arguments, so the caller must add them with the DATA key before the view is
         * created.
         */
        fun newInstance(): Fragment {
            return CurrencyFragment()
        }
    }

}
