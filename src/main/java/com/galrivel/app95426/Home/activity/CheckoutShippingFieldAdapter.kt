/*
 * Multiple-choice list adapter for the shipping side of checkout: ArrayAdapter binds each string
 * row, and getView then sets the supplied typeface on that row's text.
 */
package com.galrivel.app95426.Home.activity

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class CheckoutShippingFieldAdapter(
    private val font: Typeface,
    private val activity: NewCheckoutActivity,
    list: List<String>
) : ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The cast holds because text1 in simple_list_item_multiple_choice is a CheckedTextView,
        // which extends TextView.
        val tv = view.findViewById<View>(android.R.id.text1) as TextView
        tv.typeface = font
        return view
    }
}
