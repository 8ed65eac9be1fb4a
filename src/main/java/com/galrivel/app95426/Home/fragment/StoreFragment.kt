/*
 * Offers stores as a single-choice RecyclerView list and records the pick as SharedPreference's
 * temporary store. onViewCreated fills stores and chosen, and the inner adapter draws from both
 * and rewrites chosen on each tap. Done reads chosen last.
 */
package com.galrivel.app95426.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.Home.activity.SettingsActivity
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference

/**
 * The stores to choose from (the saved one), single choice; Done keeps the choice as the temporary
 * store and goes back to StoreAndCurrency.
 */
class StoreFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = StoreFragment()
    }

    private var stores = ArrayList<StoreData>()
    /**
     * Index into stores of the checked row; -1 means no row is checked.
     */
    private var chosen = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SettingsActivity).setToolbarTitle(getString(R.string.select_store))

        val sp = SharedPreference.getInstance()
        sp.selectedStore?.let { stores.add(it) }
        val temp = sp.tempSelectedStore
        // Matches by site_url, not identity. With no temporary store or no matching URL this is
        // -1, so the saved store starts unchecked.
        chosen = stores.indexOfFirst { temp != null && it.site_url == temp.site_url }

        val list = view.findViewById<RecyclerView>(R.id.storeRecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = StoreAdapter()

        view.findViewById<View>(R.id.done).setOnClickListener {
            if (chosen >= 0) {
                // At -1 the temporary store is left as it was.
                sp.tempSelectedStore = stores[chosen]
            }
            activity!!.onBackPressed()
        }
    }

    private inner class StoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The holder caches no views; onBindViewHolder looks up each view by id on every bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_single_choice, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.itemName).text = stores[position].site_url
            holder.itemView.findViewById<RadioButton>(R.id.itemCheck).isChecked = position == chosen
            holder.itemView.setOnClickListener {
                // Takes the holder's position at tap time, then rebinds every row so the old radio
                // clears: with chosen at 0, a tap on row 1 unchecks row 0.
                chosen = holder.adapterPosition
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = stores.size
    }
}
