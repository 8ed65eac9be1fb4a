/*
 * Shows a list of sort-option labels and, when a row is tapped, passes the row's label and a fixed
 * sort key to the hosting screen. The row's position alone picks the key, so the order of strings
 * in sortingResultArrayList must match the order of keys in onBindViewHolder. Each tap casts the
 * adapter's context to ActivityShorting and calls its setTimeSlot.
 */
package com.galrivel.app95426.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.Home.activity.ActivityShorting
import com.galrivel.app95426.R

/**
 * The context given here must be an ActivityShorting, because every click handler casts it to that
 * type and a different context would throw ClassCastException on the first tap.
 */
class MyAdapter_sortTypes(
    internal var context: Context,
    internal var sortingResultArrayList: ArrayList<String>
) :
    RecyclerView.Adapter<MyAdapter_sortTypes.MyViewHolder>() {
    internal var arrayList: ArrayList<String>? = null

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var header_id: TextView
        internal var ll_shorting: RelativeLayout

        init {
            // Both views are looked up once per holder and reused each time the holder is bound to
            // another row.
            header_id = itemView.findViewById(R.id.header_id)
            ll_shorting = itemView.findViewById(R.id.ll_shorting)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_sort_types, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The label shown comes straight from the list at this position, and the same on-screen
        // text is read back and sent to the activity on click.
        holder.header_id.setText(sortingResultArrayList.get(position))
        // Each row position maps to a fixed sort key passed back to the activity
        when (position) {
            // For example, tapping the row at position 4 sends that row's label together with
            // "price", and tapping position 5 sends "price-desc".
            0 -> holder.ll_shorting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as ActivityShorting).setTimeSlot(
                        holder.header_id.getText().toString(),
                        "rating"
                    )
                }
            })

            1 -> holder.ll_shorting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as ActivityShorting).setTimeSlot(
                        holder.header_id.getText().toString(),
                        "menu_order"
                    )
                }
            })

            2 -> holder.ll_shorting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as ActivityShorting).setTimeSlot(
                        holder.header_id.getText().toString(),
                        "popularity"
                    )
                }
            })

            3 -> holder.ll_shorting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as ActivityShorting).setTimeSlot(
                        holder.header_id.getText().toString(),
                        "date"
                    )
                }
            })

            4 -> holder.ll_shorting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as ActivityShorting).setTimeSlot(
                        holder.header_id.getText().toString(),
                        "price"
                    )
                }
            })

            // Only positions 0 to 5 get a click listener here, so rows at position 6 or higher get
            // no listener from this binding.
            5 -> holder.ll_shorting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (context as ActivityShorting).setTimeSlot(
                        holder.header_id.getText().toString(),
                        "price-desc"
                    )
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // The row count comes only from the label list, so it alone decides how many sort options
        // appear.
        return sortingResultArrayList.size
    }
}
