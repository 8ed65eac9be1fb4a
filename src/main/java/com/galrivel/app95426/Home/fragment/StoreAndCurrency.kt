/*
 * Builds the store and currency rows from SharedPreference each time its view is created. A pick
 * made in StoreFragment or CurrencyFragment therefore shows once Back pops the back stack and the
 * view is rebuilt. onViewCreated settles one StoreData and one flagged currency list, the click
 * listeners close over both, and Save writes them back before leaving.
 */
package com.galrivel.app95426.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galrivel.app95426.Home.activity.SettingsActivity
import com.galrivel.app95426.ModelClasses.StoreModel.Currency
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

/**
 * The store and currency rows of SettingsActivity: each shows the temporary choice, else the saved
 * store's, and opens StoreFragment or CurrencyFragment (handed the store's currencies, the shown one
 * selected); Save makes the temporary store the saved one and the temporary currency its currency.
 */
class StoreAndCurrency : Fragment() {

    companion object {
        fun newInstance(): Fragment = StoreAndCurrency()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_and_currency, container, false)
    }

    /**
     * The cast requires a SettingsActivity host; any other host throws ClassCastException before
     * anything is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SettingsActivity).setToolbarTitle(getString(R.string.store_and_currency))

        val sp = SharedPreference.getInstance()
        // Falls back from the temporary store to the saved one, then to an empty StoreData, so
        // nothing below handles a null store.
        val store = sp.tempSelectedStore ?: sp.selectedStore ?: StoreData()
        val chosen = sp.tempSelectedCurrency
        val currencies = store.currencies ?: ArrayList<Currency>()
        for (c in currencies) {
            // Sets every flag afresh. An entry is flagged when its code equals the temporary
            // currency's code or, with no temporary pick, the store's currency. With currency USD
            // and a temporary EUR pick, only EUR is flagged.
            c.isSelected = c.code == (chosen?.code ?: store.currency)
        }
        view.findViewById<TextView>(R.id.storeName).text = store.site_url
        // Shows the first flagged name, else the bare currency code, as when the list is empty.
        view.findViewById<TextView>(R.id.currencyName).text = currencies.firstOrNull { it.isSelected }?.name ?: store.currency

        view.findViewById<View>(R.id.storeRow).setOnClickListener {
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.container, StoreFragment.newInstance())
                .addToBackStack(null)
                .commit()
        }
        view.findViewById<View>(R.id.currencyRow).setOnClickListener {
            val fragment = CurrencyFragment.newInstance()
            // Hands over the list just flagged, so CurrencyFragment opens with the shown currency
            // selected.
            fragment.arguments = Bundle().apply { putSerializable(CurrencyFragment.DATA, currencies) }
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
        }
        view.findViewById<View>(R.id.save).setOnClickListener {
            // Without a temporary currency the store keeps its own currency and symbol unchanged.
            if (chosen != null) {
                store.currency = chosen.code
                store.currency_symbol = chosen.symbol
            }
            sp.selectedStore = store
            // A null symbol is stored as an empty string, never as null.
            sp.putString(Constants.currencySymbolKey, store.currency_symbol ?: "")
            // Back to Settings as Back goes, which drops the temporary choices just applied.
            activity!!.onBackPressed()
        }
    }
}
