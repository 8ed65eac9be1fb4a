/*
 * Shows each NewlyModel in an optional list as a card with its name and a fixed placeholder image;
 * a null list means no rows. Tapping a card shows a toast of the title the card currently
 * displays.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.R
import com.galrivel.app95426.dummyDashboard.dummyModel.NewlyModel

class SectionListDataAdapter_NewlyAdded(
    private val mContext: Context,
    private val itemsList: ArrayList<NewlyModel>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_NewlyAdded.SingleItemRowHolder>() {

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvTitle: TextView
        var itemImage: ImageView

        init {

            tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView

            itemImage = view.findViewById<View>(R.id.blogImage) as ImageView


            // The listener is registered once per holder and reads the text at click time, so it
            // reflects the item most recently bound to this recycled view.
            view.setOnClickListener { v: View ->
                Toast.makeText(v.context, tvTitle.text, Toast.LENGTH_SHORT).show()
            }

        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.list_single_card_7, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        val singleItem = itemsList!![i]

        // The item's name is the only model field shown.
        holder.tvTitle.setText(singleItem.name)

        // Every row gets the same placeholder drawable, whatever the item.
        holder.itemImage.setImageResource(R.drawable.placeholder)
    }

    override fun getItemCount(): Int {
        // A null list reports zero items, so onBindViewHolder is never reached.
        return itemsList?.size ?: 0
    }

}
