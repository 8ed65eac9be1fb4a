/*
 * Lists a product's attributes in a RecyclerView, one row each, showing name and chosen option
 * only for attributes flagged as variations and hiding the rest. Binding takes the shown option
 * from hashMap when it holds entries, otherwise from the product's default attributes or the
 * attribute at backPosition, and falls back to the choose-an-option string on any exception. Each
 * bind also passes a default or the prompt to variationCondition.selectVariation, and tapping a
 * variation row's value sends its position to addVariationItem.valueAddVariation with an empty
 * string.
 */
package com.galrivel.app95426.newactivity.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.presenter.AddVariationItem
import com.galrivel.app95426.presenter.VariationCondition

/**
 * hashMap maps a row position to the option text picked for it; backPosition indexes
 * product.attributes for rows with no stored pick.
 */
class VariationListAdapter(
    private val itemsList: Product?,
    var context: Context, variationCondition: VariationCondition,
    var addVariationItem: AddVariationItem,
    var array: ArrayList<String>,
    var backPosition: Int,
    string: String,
    var hashMap: HashMap<Int, String>

) :

    RecyclerView.Adapter<VariationListAdapter.VariationListHolder>() {


    /**
     * Set in the init block from the constructor parameter of the same name, then handed to every
     * bind call.
     */
    var variationCondition: VariationCondition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariationListHolder {

        val layoutView =
            LayoutInflater.from(parent.context).inflate(R.layout.infulatevariationlist, parent, false)


        return VariationListHolder(layoutView)
    }


    override fun onBindViewHolder(holder: VariationListHolder, position: Int) {

        // The click listener is set again on each bind, so a recycled holder always reports its
        // current position.
        holder.bind(itemsList!!, position, context,variationCondition,addVariationItem,array,backPosition,hashMap)
        Log.e("testpirpose", hashMap.toString())
        holder.variation_value.setOnClickListener {


            try {
                // The catch path makes the same call, so a failed attribute lookup still reports
                // the position.
                if (itemsList!!.attributes?.get(position)?.variation == true) {


                    addVariationItem.valueAddVariation("", position)

                }


            } catch (e: Exception) {

                addVariationItem.valueAddVariation("", position)
            }


        }
    }


    override fun getItemCount(): Int {

        // One row per attribute; a null product or attribute list throws here.
        return itemsList?.attributes!!.size

    }


    class VariationListHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        val variation_key: TextView = itemLayoutView.findViewById(R.id.variation_key)
        val variation_value: TextView = itemLayoutView.findViewById(R.id.variation_value)
        val ll_variationLayout: LinearLayout = itemLayoutView.findViewById(R.id.ll_variationLayout)
        var sendPosition:Int=0
        var pos:Int=0
        fun bind(
            product: Product,
            position: Int,
            context: Context,
            variationCondition: VariationCondition,
            addVariationItem: AddVariationItem,
            array: ArrayList<String>,
            backPosition: Int,
            hashMap: HashMap<Int, String>
        ) {


            val defaultAttributes = product.defaultAttribute

            // Only a non-null attribute flagged as a variation makes the row visible.
            if (product.attributes?.get(position) != null && product.attributes?.get(position)!!.variation == true) {
                ll_variationLayout.visibility = View.VISIBLE



                variation_key.text = product.attributes?.get(position)?.name.toString()


                try {
                    // An empty default list reports the prompt; otherwise the default at this
                    // row's position is reported, and a null list or failed lookup reaches the
                    // catch, which reports the prompt.
                    if (defaultAttributes!!.isEmpty()) {
                        variationCondition.selectVariation(context.resources.getString(R.string.choose_an_option))


                    } else {

                        variationCondition.selectVariation(defaultAttributes[position]?.option.toString())

                    }
                    Log.e("POsitions",position.toString())

                } catch (e: Exception) {

                    variationCondition.selectVariation(context.resources.getString(R.string.choose_an_option))


                }
            } else {

                ll_variationLayout.visibility = View.GONE

            }





            // Show the chosen option: from the hash map once a choice was made, otherwise from the defaults

            try {

                if (hashMap.isEmpty()) {

                    // The default counts only when it names the same attribute as this row;
                    // otherwise the row shows the prompt.
                    if (defaultAttributes?.get(position)?.name.toString() == product.attributes?.get(position)?.name.toString()) {


                        // The row at backPosition shows the attribute's own option instead of the
                        // default.
                        if (backPosition == position) {

                            variation_value.text = product.attributes!![backPosition]!!.option.toString()

                        } else {


                            variation_value.text = defaultAttributes?.get(position)?.option.toString()

                        }
                    } else {

                        variation_value.text = context.resources.getString(R.string.choose_an_option)

                    }
                } else {

                    if (hashMap.keys.contains(position)) {
                        // The loop matches only the key equal to position, so it reads the same
                        // value as hashMap[position].
                        for (i in hashMap.keys) {

                            if (i == position) {
                                var option = hashMap.getValue(i)
                                variation_value.text = option.toString()
                            }

                        }
                    } else {

                        // Rows without a stored pick show the option of the attribute at
                        // backPosition, not of this row.
                        variation_value.text = product.attributes!![backPosition]!!.option.toString()

                    }
                }

            } catch (e: Exception)
            {

                // Any failed lookup above leaves the row showing the prompt.
                variation_value.text = context.resources.getString(R.string.choose_an_option)


            }
        }

    }

    init {

        this.variationCondition = variationCondition
    }


}
