package com.galrivel.app95426.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.ModelClasses.StoreModel.Currency
import com.galrivel.app95426.R

/**
 * The store's currencies, one row each, single choice: a click reaches the listener, whose
 * selectedItem() call makes the clicked row the only selected one.
 */
class CurrencyAdapter(private val context: Context, private val currencyArrayList: ArrayList<Currency>) :
    RecyclerView.Adapter<CurrencyAdapter.CurrencyHolder>() {

    interface SingleClickListener {
        fun onItemClickListener(position: Int, view: View)
    }

    private var clickListener: SingleClickListener? = null
    private var clickedPosition = -1

    fun setOnItemClickListener(listener: SingleClickListener) {
        clickListener = listener
    }

    fun getcurrencyArraylist(): ArrayList<Currency> = currencyArrayList

    fun selectedItem() {
        for ((i, currency) in currencyArrayList.withIndex()) {
            currency.isSelected = i == clickedPosition
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyHolder =
        CurrencyHolder(LayoutInflater.from(context).inflate(R.layout.item_single_choice, parent, false))

    override fun onBindViewHolder(holder: CurrencyHolder, position: Int) {
        val currency = currencyArrayList[position]
        holder.name.text = currency.name
        holder.check.isChecked = currency.isSelected
        holder.itemView.setOnClickListener {
            clickedPosition = holder.adapterPosition
            clickListener?.onItemClickListener(clickedPosition, it)
        }
    }

    override fun getItemCount(): Int = currencyArrayList.size

    class CurrencyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.itemName)
        val check: RadioButton = view.findViewById(R.id.itemCheck)
    }
}
