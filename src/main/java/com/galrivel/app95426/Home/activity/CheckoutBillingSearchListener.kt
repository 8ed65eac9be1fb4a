/*
 * Search box listener that filters the checkout activity's billing adapter on every text change
 * and makes the result list visible; returning false leaves submit to SearchView's default
 * handling.
 */
package com.galrivel.app95426.Home.activity

import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView

class CheckoutBillingSearchListener(private val activity: NewCheckoutActivity, private val listView: ListView) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // The activity's adapter must be set before the first keystroke, or the !! throws.
        activity.adapter!!.filter.filter(newText)
        listView.visibility = View.VISIBLE
        return false
    }
}
