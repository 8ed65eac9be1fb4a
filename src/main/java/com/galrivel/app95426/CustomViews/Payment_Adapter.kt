/*
 * Shows each payment option as a list row and starts order creation when a row is tapped. getView
 * inflates a new row on every call and sets the option title with its first letter in capitals. It
 * stores the row position as the tag of the clickable layout. The click handler casts the
 * adapter's context to PaymentActivity, asks it to build an order for the tapped option, and sends
 * that order through the supplied NetworkCall. The guest flag in SharedPreference decides which
 * endpoint the order goes to.
 */
package com.galrivel.app95426.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrivel.app95426.Home.activity.PaymentActivity
import com.galrivel.app95426.ModelClasses.payment.PaymentObj
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.MyAdapter_myOrder
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import java.util.Locale

class Payment_Adapter(context: Context, internal var resource: Int, internal var paymentObjArrayListData: ArrayList<PaymentObj>,internal var nc:NetworkCall) : ArrayAdapter<PaymentObj>(context, resource, paymentObjArrayListData) {
    internal var context: Context = context
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    /**
     * Every getView call reassigns this and the view fields below, so they always refer to the row
     * bound last. The click handler does not use them.
     */
    internal lateinit var paymentObj: PaymentObj
    var pos: Int = 0
    internal lateinit var paymentOptionsName: TextView
    internal lateinit var paymentOptionsImg: ImageView
    internal lateinit var payArrow: ImageView
    internal lateinit var paymentLay: RelativeLayout
    internal var api=API.getInstance()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflater = LayoutInflater.from(context)
        // convertView is ignored, so each call inflates a new row and no rows are recycled.
        val view = layoutInflater.inflate(resource, null, false)
        paymentObj = paymentObjArrayListData[position]
        paymentOptionsName = view.findViewById(R.id.paymentOptionsName)
        paymentOptionsImg = view.findViewById(R.id.paymentOptionsImg)
        payArrow = view.findViewById(R.id.payArrow)
        paymentLay=view.findViewById(R.id.paymentLay)
        // The tag carries the position into the listener, so a tap reads its own item even after
        // paymentObj has moved on to a later row.
        paymentLay.tag=position
        paymentLay.setOnClickListener {
            if(it.tag!=null) {
                // A context that is not a PaymentActivity throws ClassCastException here.
                val activity = context as PaymentActivity
                // The order for the tapped row's payment method, from the cart and the addresses.
                val order = activity.orderRequest(paymentObjArrayListData[it.tag as Int])
                // The request does not depend on order_id. Guest users get CREATE_GUEST_ORDER and
                // others get API_CREATE_ORDER, each sent as a POST.
                if (activity.order_id.equals("")) {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                    nc.NetworkAPICall(api.CREATE_GUEST_ORDER,true, Const.POST, order)
                } else{ nc.NetworkAPICall(api.API_CREATE_ORDER,true, Const.POST, order)
                    }
                } else {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                        nc.NetworkAPICall(api.CREATE_GUEST_ORDER,true, Const.POST, order)
                    } else{ nc.NetworkAPICall(api.API_CREATE_ORDER,true, Const.POST, order)
                }

                }

            }
        }
        try
        {
            // For example, the title "cash" becomes "Cash". HTML entities are decoded and the
            // result is turned into plain text. An empty title makes substring throw; the catch
            // below logs it, and the row keeps the layout's default text.
            paymentOptionsName.text = Html.fromHtml(paymentObj.title.toString().substring(0, 1).uppercase(
                Locale.ROOT) + paymentObj.title.substring(1), Html.FROM_HTML_MODE_LEGACY).toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        paymentOptionsImg.visibility =View.VISIBLE
        payArrow.visibility =View.VISIBLE

        return view

    }

}
