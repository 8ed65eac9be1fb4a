/*
 * Builds the payment method list from two string arrays and hands it, with the NetworkCall, to
 * Payment_Adapter. It then turns the backend's reply to an order creation into an order summary.
 * orderRequest assembles the JSON body from the saved cart, the customer id and the address
 * extras. getAPIB wraps a body in an Ion request only for the two create-order api types.
 * SuccessCallBack parses the created order, records order_id, empties the saved cart and replaces
 * the method list with the summary and its lines; an unsuccessful reply ends in ErrorCallBack as a
 * toast.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.CustomViews.Payment_Adapter
import com.galrivel.app95426.ModelClasses.Orders.Line_items
import com.galrivel.app95426.ModelClasses.payment.PaymentObj
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.MyOrderList_adapter
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale

/**
 * Payment: the payment methods through Payment_Adapter; a tap creates the order on the backend
 * from the cart and the addresses NewCheckoutActivity handed in, then the created order's lines
 * show through MyOrderList_adapter and the cart is emptied.
 */
class PaymentActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /** The created order's id; "" until the backend has created it. */
    var order_id: String = ""

    /**
     * Supplies the endpoint names that getAPIB and SuccessCallBack compare api types against.
     */
    private lateinit var api: API
    /**
     * Passed to Payment_Adapter; this activity is handed in as both the context and the callback.
     */
    internal lateinit var nc: NetworkCall
    private lateinit var paymentList: ListView
    private lateinit var orderSummary: TextView
    private lateinit var orderLines: RecyclerView
    private val paymentObjArrayList = ArrayList<PaymentObj>()

    companion object {
        /** Extras: the billing and shipping addresses as JSON objects. */
        const val BILLING = "billing"
        const val SHIPPING = "shipping"

        /** Saved value: the signed-in customer's id, sent with a customer (non-guest) order. */
        const val CUSTOMER_ID = "customer_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        paymentList = findViewById(R.id.paymentList)
        orderSummary = findViewById(R.id.orderSummary)
        orderLines = findViewById(R.id.orderLines)
        orderLines.layoutManager = LinearLayoutManager(this)

        // ids and titles are paired by index, so titles must hold at least as many entries as ids
        // or titles[i] throws; the list keeps the array order.
        val ids = resources.getStringArray(R.array.payment_method_ids)
        val titles = resources.getStringArray(R.array.payment_method_titles)
        for (i in ids.indices) {
            val paymentObj = PaymentObj()
            paymentObj.id = ids[i]
            paymentObj.title = titles[i]
            paymentObjArrayList.add(paymentObj)
        }
        paymentList.adapter = Payment_Adapter(this, R.layout.payment_item, paymentObjArrayList, nc)
        findViewById<View>(R.id.paymentBack).setOnClickListener { finish() }
        setUiColor()
    }

    private fun setUiColor() {
        // Without a selected store, theme or base style the function returns before touching any
        // view, leaving the layout's own colours.
        val baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style ?: return
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so each
        // colour first passes through Helper.colorcodeverify.
        val secondary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color))
        findViewById<View>(R.id.paymentToolbar)
            .setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        findViewById<TextView>(R.id.paymentTitle).setTextColor(secondary)
        findViewById<ImageView>(R.id.paymentBack).setColorFilter(secondary)
    }

    /**
     * The order to create: the addresses, the payment method, a line per product and variation of the
     * cart (quantity = how often it is in the cart) and, unless a guest orders, the customer's id.
     */
    fun orderRequest(paymentObj: PaymentObj): JsonObject {
        val request = JsonObject()
        // Guests send no customer id; for others the saved value goes in only if it parses as an
        // Int, so a missing or non-numeric value also leaves the field out.
        if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
            SharedPreference.getInstance().getString(CUSTOMER_ID)?.toIntOrNull()?.let {
                request.addProperty("customer_id", it)
            }
        }
        // A missing extra becomes "{}", an empty object; an extra that is not valid JSON makes the
        // Gson parser throw.
        request.add("billing", JsonParser().parse(intent.getStringExtra(BILLING) ?: "{}"))
        request.add("shipping", JsonParser().parse(intent.getStringExtra(SHIPPING) ?: "{}"))
        request.addProperty("payment_method", paymentObj.id)
        request.addProperty("payment_method_title", paymentObj.title)
        val lines = JsonArray()
        val cart = SharedPreference.getInstance().getCartProductsArrayList() ?: ArrayList()
        // Entries are grouped by product id and variation id together, in order of first
        // appearance: a cart holding product 5 twice and product 7 with variation 9 once yields
        // two lines, 5 with quantity 2 and 7/9 with quantity 1. An empty or unsaved cart yields an
        // empty line_items array.
        for ((ids, products) in cart.groupBy { Pair(it.id, it.variation_id) }) {
            val line = JsonObject()
            line.addProperty("product_id", ids.first)
            line.addProperty("variation_id", ids.second)
            line.addProperty("quantity", products.size)
            lines.add(line)
        }
        request.add("line_items", lines)
        return request
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_CREATE_ORDER || apitype == api.CREATE_GUEST_ORDER) {
            // The api type doubles as the URL; the body is sent as JSON with a 15-second timeout,
            // and any other api type gets null.
            return Ion.with(this).load(method, apitype)
                .setTimeout(15 * 1000)
                .setJsonObjectBody(apiRequest) as Builders.Any.B
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_CREATE_ORDER || apitype == api.CREATE_GUEST_ORDER) {
            // The success flag is compared as a string; any other value sends the backend's
            // message to ErrorCallBack.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                try {
                    val order = jsonstring.getJSONObject(Const.DATA)
                    val lines: ArrayList<Line_items> = Helper.getGson(Line_items::class.java).fromJson(
                        order.getJSONArray("line_items").toString(),
                        object : TypeToken<ArrayList<Line_items>>() {}.type
                    )
                    order_id = order.optString("id")
                    // The cart is cleared only after the lines have parsed, so a parse failure
                    // keeps the cart and opens ErrorActivity instead.
                    SharedPreference.getInstance().setCartProductsArrayList(ArrayList())
                    paymentList.visibility = View.GONE
                    findViewById<View>(R.id.paymentHeading).visibility = View.GONE
                    // order_id is set on the line before, so the summary shows it; the total is
                    // formatted through price.
                    orderSummary.text = getString(R.string.order_placed, order_id, price(order.optDouble("total")))
                    orderSummary.visibility = View.VISIBLE
                    orderLines.adapter = MyOrderList_adapter(this, lines)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    startActivity(Intent(this, ErrorActivity::class.java))
                }
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    /** An amount with the store's symbol on the side woocommerce_currency_pos names (left unless "right"). */
    private fun price(amount: Double): String {
        // Locale.ENGLISH with exactly two fraction digits gives comma grouping and a dot: 1234.5
        // becomes "1,234.50".
        val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // If the setting appears more than once, the last entry wins; a missing setting or a
        // non-string value counts as left.
        val position = SharedPreference.getInstance().getWooCommerceSettingsList()
            .lastOrNull { it.id == "woocommerce_currency_pos" }?.value
        // The comparison ignores case, so "Right" also puts the symbol after the number, separated
        // by a space; the left form has no space.
        return if (position is String && position.lowercase() == "right") {
            f.format(amount) + " " + Constants.currencySymbol
        } else {
            Constants.currencySymbol + f.format(amount)
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Shows the backend's message, or the failure text, as a short toast; the payment list
        // stays in place.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
