/*
 * Shows a list of variation option strings as checkbox rows, with at most one row checked at a
 * time. A click stores that row's position in pos and rebinds the whole list. The row bound at pos
 * is checked and its text is passed to addVariationItem.
 */
package com.galrivel.app95426.Home.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.R
import com.galrivel.app95426.presenter.AddVariationItem

import java.text.NumberFormat
import java.util.Observable
import java.util.Observer

class NewVariationAdapter(val shippingArrayList: List<String?>,
                          var con: Context, var addVariationItem: AddVariationItem
) : RecyclerView.Adapter<NewVariationAdapter.ViewHolder>(), Observer {

    private var lastCheckedRB: RadioButton? = null

    internal var currencyposition = "left"

    private val f: NumberFormat = NumberFormat.getNumberInstance()

    /**
     * Adapter position of the selected row. The value -1 means no row is selected, so every
     * checkbox binds unchecked.
     */
    var pos: Int = -1

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var variation: TextView
        var checkbox: CheckBox

        init {
            variation = view.findViewById(R.id.variation)
            checkbox = view.findViewById(R.id.checkbox_variation)
        }

    }

    /**
     * This Observer callback only logs and changes no adapter state.
     */
    override fun update(o: Observable?, arg: Any?) {
        Log.e("CA", "CA")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = shippingArrayList[position]
        try {
            holder.variation.setText(option)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Rebinding every row clears the previous check and sets the new one. For example,
        // clicking row 2 after row 0 sets pos to 2, unchecks row 0 and checks row 2.
        holder.checkbox.setOnClickListener {
            pos = holder.adapterPosition
            notifyDataSetChanged()
        }



        if (pos == position) {
            try {
                holder.checkbox.isChecked = true
                // This runs on every bind of the selected row, including rebinds from scrolling or
                // later clicks, so the same option may be reported more than once. A null option
                // is sent as an empty string.
                addVariationItem.valueAddVariation(option ?: "",0)
            } catch (e: Exception) {
                Log.e("exception", e.toString())
            }

        } else {
            holder.checkbox.isChecked = false
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.variation_item, parent, false))
    }

    override fun getItemCount(): Int {
        return shippingArrayList.size
    }
}
