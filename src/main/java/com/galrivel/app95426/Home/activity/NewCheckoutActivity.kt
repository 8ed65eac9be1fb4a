/*
 * Builds two addresses for payment. onCreate wires the two country lists and Continue, then
 * loadCountries reads the Room cache on a joined worker and either shows it or asks the backend,
 * whose reply SuccessCallBack caches and shows. showCountries maps codes to names in names,
 * narrows them by the WooCommerce settings into a billing and a shipping list, and hooks each
 * search view to its list. Picking a row turns its name back into a code through names, and
 * billing() and shipping() read the form with those codes when Continue is tapped.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.galrivel.app95426.ModelClasses.Countries
import com.galrivel.app95426.ModelClasses.CountryCodeArrayList
import com.galrivel.app95426.ModelClasses.CountryCodes
import com.galrivel.app95426.ModelClasses.WooCommerceSettings
import com.galrivel.app95426.R
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * Checkout: the billing and shipping addresses, each with a country picked from a list that
 * filters as the user types. The countries come from the Room cache, else from the backend (then
 * cached), narrowed by the store's WooCommerce settings. Continue opens PaymentActivity with both
 * addresses.
 */
class NewCheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Null until showCountries runs; the item-click listeners read the picked names from these.
     */
    var adapter: CheckoutBillingFieldAdapter? = null
    var shippingAdapter: CheckoutShippingFieldAdapter? = null

    private lateinit var api: API
    internal lateinit var nc: NetworkCall
    private lateinit var billingCountry: TextView
    private lateinit var shippingCountry: TextView
    private lateinit var billingCountryList: ListView
    private lateinit var shippingCountryList: ListView
    /**
     * Set when a row is picked; billing() and shipping() send them as they stand, blank when
     * nothing was picked.
     */
    private var billingCountryCode = ""
    private var shippingCountryCode = ""

    /** Country names by code. */
    private val names = LinkedHashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_checkout)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        billingCountry = findViewById(R.id.billingCountry)
        shippingCountry = findViewById(R.id.shippingCountry)
        billingCountryList = findViewById(R.id.billingCountryList)
        shippingCountryList = findViewById(R.id.shippingCountryList)
        billingCountryList.choiceMode = ListView.CHOICE_MODE_SINGLE
        shippingCountryList.choiceMode = ListView.CHOICE_MODE_SINGLE

        // The name is read from the adapter at the clicked position, then turned back into a code
        // through names.
        billingCountryList.setOnItemClickListener { _, _, position, _ ->
            val name = adapter!!.getItem(position)!!
            billingCountryCode = codeOf(name)
            billingCountry.text = name
            billingCountryList.visibility = View.GONE
        }
        shippingCountryList.setOnItemClickListener { _, _, position, _ ->
            val name = shippingAdapter!!.getItem(position)!!
            shippingCountryCode = codeOf(name)
            shippingCountry.text = name
            shippingCountryList.visibility = View.GONE
        }

        findViewById<View>(R.id.checkoutBack).setOnClickListener { finish() }
        findViewById<View>(R.id.continueToPayment).setOnClickListener {
            val intent = Intent(this, PaymentActivity::class.java)
            // Both addresses go as JSON text under PaymentActivity's keys, read from the form at
            // the moment Continue is tapped.
            intent.putExtra(PaymentActivity.BILLING, billing().toString())
            intent.putExtra(PaymentActivity.SHIPPING, shipping().toString())
            startActivity(intent)
        }
        // Without a saved store theme setUiColor returns at once and the layout's colors stay.
        setUiColor()
        loadCountries()
    }

    private fun setUiColor() {
        val baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style ?: return
        // Each color string goes through Helper.colorcodeverify before Color.parseColor, which
        // throws on a string it can't read.
        val secondary = Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color))
        findViewById<View>(R.id.checkoutToolbar)
            .setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        findViewById<TextView>(R.id.checkoutTitle).setTextColor(secondary)
        findViewById<ImageView>(R.id.checkoutBack).setColorFilter(secondary)
    }

    private fun loadCountries() {
        var stored: CountryCodeArrayList? = null
        // Room refuses the main thread, so the read runs on a worker that is joined; stored is
        // written by the worker and read only after join.
        val t = Thread {
            stored = AppDataBase.getAppDatabase(this).countryCodesDao().getCountryCodeArrayList()
        }
        t.start()
        try {
            t.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        val codes = stored?.countryCodes
        // A missing or empty cache asks the backend; the reply reaches SuccessCallBack, which
        // caches and shows it.
        if (codes.isNullOrEmpty()) {
            nc.NetworkAPICall(api.API_COUNTRIES, false, Const.GET, JsonObject())
        } else {
            showCountries(codes)
        }
    }

    /** Fills both lists, then lets the search views filter them. */
    private fun showCountries(codes: ArrayList<CountryCodes>) {
        names.clear()
        val all = ArrayList<Countries>()
        for (c in codes) {
            // A country without a name shows its code, so every code in names has a value.
            names[c.code] = c.name ?: c.code
            val country = Countries()
            country.code = c.code
            all.add(country)
        }
        val settings = SharedPreference.getInstance().getWooCommerceSettingsList()
        // Billing offers the countries the store sells to.
        val billing = sellingCountries(all, settings)
        // woocommerce_ship_to_countries: "specific" = the listed countries, "all" = every country,
        // anything else = the countries the store sells to.
        val shipping = when (setting(settings, "woocommerce_ship_to_countries")?.value) {
            "specific" -> only(all, setting(settings, "woocommerce_specific_ship_to_countries"))
            "all" -> all
            else -> billing
        }
        val font = Typeface.createFromAsset(assets, "fonts/Poppins-Light.ttf")
        // The lists hold names, not codes; names[it.code]!! holds because both lists are filtered
        // out of all, whose every code was put into names above.
        adapter = CheckoutBillingFieldAdapter(font, this, ArrayList(billing.map { names[it.code]!! }))
        shippingAdapter = CheckoutShippingFieldAdapter(font, this, ArrayList(shipping.map { names[it.code]!! }))
        billingCountryList.adapter = adapter
        shippingCountryList.adapter = shippingAdapter

        val billingSearch = findViewById<SearchView>(R.id.billingCountrySearch)
        val shippingSearch = findViewById<SearchView>(R.id.shippingCountrySearch)
        // Both search views stay expanded and share one hint.
        for (search in listOf(billingSearch, shippingSearch)) {
            search.setIconifiedByDefault(false)
            search.queryHint = getString(R.string.search_country)
        }
        billingSearch.setOnQueryTextListener(CheckoutBillingSearchListener(this, billingCountryList))
        shippingSearch.setOnQueryTextListener(CheckoutShippingSearchListener(this, shippingCountryList))
    }

    /**
     * The countries the store sells to by woocommerce_allowed_countries: all of them, all but
     * those of woocommerce_all_except_countries ("all_except"), or only those of
     * woocommerce_specific_allowed_countries ("specific").
     */
    private fun sellingCountries(all: List<Countries>, settings: List<WooCommerceSettings>): List<Countries> {
        var list = all
        // A missing or unknown woocommerce_allowed_countries value leaves every country.
        when (setting(settings, "woocommerce_allowed_countries")?.value) {
            "all_except" -> {
                val except = setting(settings, "woocommerce_all_except_countries")
                // The except setting holds either one value, given whole to
                // CheckoutCountryExceptFilter, or a list whose codes each apply a
                // CheckoutCountryCodeFilter in turn; a list of two codes runs two filters.
                when (val value = except?.value) {
                    is String -> list = list.filter(CheckoutCountryExceptFilter(except))
                    is List<*> -> for (code in value) list = list.filter(CheckoutCountryCodeFilter(code.toString()))
                }
            }
            "specific" -> list = only(list, setting(settings, "woocommerce_specific_allowed_countries"))
        }
        return list
    }

    /** The countries whose codes the setting holds (one code or a list of codes). */
    private fun only(all: List<Countries>, setting: WooCommerceSettings?): List<Countries> {
        // A missing setting or value gives no codes and so no countries; a value "US" keeps only
        // US, a list ["US", "CA"] keeps both.
        val codes = when (val value = setting?.value) {
            null -> emptyList()
            is List<*> -> value.map { it.toString() }
            else -> listOf(value.toString())
        }
        return all.filter { it.code in codes }
    }

    /**
     * If the settings repeat an id, the later entry wins.
     */
    private fun setting(settings: List<WooCommerceSettings>, id: String): WooCommerceSettings? =
        settings.lastOrNull { it.id == id }

    /**
     * Reverse lookup by name; a name not in names gives an empty code.
     */
    private fun codeOf(name: String): String = names.entries.firstOrNull { it.value == name }?.key ?: ""

    /**
     * Trimmed, so a field of spaces sends an empty value.
     */
    private fun text(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    private fun billing(): JsonObject {
        val billing = JsonObject()
        billing.addProperty("first_name", text(R.id.billingFirstName))
        billing.addProperty("last_name", text(R.id.billingLastName))
        billing.addProperty("email", text(R.id.billingEmail))
        billing.addProperty("phone", text(R.id.billingPhone))
        billing.addProperty("address_1", text(R.id.billingAddress))
        billing.addProperty("city", text(R.id.billingCity))
        billing.addProperty("postcode", text(R.id.billingPostcode))
        billing.addProperty("country", billingCountryCode)
        return billing
    }

    /**
     * Shipping carries no email or phone; only billing has them.
     */
    private fun shipping(): JsonObject {
        val shipping = JsonObject()
        shipping.addProperty("first_name", text(R.id.shippingFirstName))
        shipping.addProperty("last_name", text(R.id.shippingLastName))
        shipping.addProperty("address_1", text(R.id.shippingAddress))
        shipping.addProperty("city", text(R.id.shippingCity))
        shipping.addProperty("postcode", text(R.id.shippingPostcode))
        shipping.addProperty("country", shippingCountryCode)
        return shipping
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_COUNTRIES) {
            // Any other apitype gets null.
            return Ion.with(this).load(apitype).setTimeout(15 * 1000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_COUNTRIES) {
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                try {
                    val codes: ArrayList<CountryCodes> = Helper.getGson(CountryCodes::class.java).fromJson(
                        jsonstring.getJSONArray(Const.DATA).toString(),
                        object : TypeToken<ArrayList<CountryCodes>>() {}.type
                    )
                    // The whole list is cached as one CountryCodeArrayList row; the insert runs on
                    // its own thread and isn't joined, so the lists show without waiting for it.
                    val row = CountryCodeArrayList()
                    row.countryCodes = codes
                    Thread { AppDataBase.getAppDatabase(this).countryCodesDao().insert(row) }.start()
                    showCountries(codes)
                } catch (e: JsonParseException) {
                    // ErrorActivity is started without finish(), so this screen stays beneath it.
                    e.printStackTrace()
                    startActivity(Intent(this, ErrorActivity::class.java))
                }
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Only a toast; loadCountries runs only from onCreate, so the lists stay empty on this
        // screen.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
