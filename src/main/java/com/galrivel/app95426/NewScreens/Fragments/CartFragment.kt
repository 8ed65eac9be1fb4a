package com.galrivel.app95426.NewScreens.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrivel.app95426.Home.activity.NewCheckoutActivity
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import java.text.NumberFormat

/**
 * The saved cart: its products with their prices, the total, and the way to checkout. Read again
 * on every resume, so a cart emptied by an order shows empty.
 */
class CartFragment : Fragment(), CartSetTotal {

    private lateinit var cartList: RecyclerView
    private lateinit var emptyCart: TextView
    private lateinit var cartBottom: View
    private lateinit var cartTotal: TextView
    private val f: NumberFormat = NumberFormat.getNumberInstance()

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    companion object {
        fun newInstance(): Fragment = CartFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cart, container, false)
        cartList = view.findViewById(R.id.cartList)
        emptyCart = view.findViewById(R.id.emptyCart)
        cartBottom = view.findViewById(R.id.cartBottom)
        cartTotal = view.findViewById(R.id.cartTotal)
        cartList.layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<View>(R.id.checkout).setOnClickListener {
            startActivity(Intent(requireContext(), NewCheckoutActivity::class.java))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val products = SharedPreference.getInstance().getCartProductsArrayList() ?: ArrayList()
        emptyCart.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        cartBottom.visibility = if (products.isEmpty()) View.GONE else View.VISIBLE
        cartList.adapter = CartAdapter(products)
        cartSetTotal(products.sumOf { price(it) })
    }

    override fun cartSetTotal(total: Double) {
        cartTotal.text = getString(R.string.cart_total, Constants.currencySymbol + f.format(total))
    }

    /** A price the backend left blank or unreadable counts as 0. */
    private fun price(product: Product): Double = product.price_?.toDoubleOrNull() ?: 0.0

    inner class CartAdapter(private val products: ArrayList<Product>) : RecyclerView.Adapter<CartAdapter.Holder>() {

        inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
            val image: ImageView = v.findViewById(R.id.cartProductImage)
            val name: TextView = v.findViewById(R.id.cartProductName)
            val price: TextView = v.findViewById(R.id.cartProductPrice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.cart_item, parent, false))

        override fun getItemCount(): Int = products.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val product = products[position]
            holder.name.text = product.name
            holder.price.text = Constants.currencySymbol + f.format(price(product))
            Glide.with(holder.itemView.context)
                .load(product.images?.firstOrNull()?.src)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.image)
        }
    }
}
