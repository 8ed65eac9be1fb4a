/*
 * Drives the cart, checkout, payment and search screens under Robolectric, with store settings,
 * currency symbol and cart contents seeded through the shared preference singleton before each
 * screen is built. Each test opens a screen with open, acts on its views, then reads the next
 * started intent or the stored preferences to check where control went and what was carried along.
 * Checkout and payment depend on replies set through the base class's replyWith and on polling
 * with waitUntil, since fetches finish off the main thread. Room is queried on a separate thread
 * that is joined, because Room refuses main-thread queries by default.
 */
package com.galrivel.app95426

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Adapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.Home.activity.NewCheckoutActivity
import com.galrivel.app95426.Home.activity.NewLogin_Activitiy
import com.galrivel.app95426.Home.activity.PaymentActivity
import com.galrivel.app95426.Home.activity.ProductsActivity
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.NewScreens.Fragments.SearchReplacementActivity
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Cart and sign-in link, checkout countries, orders created on the backend stand-in, search. */
@RunWith(RobolectricTestRunner::class)
class CartTest : BackendTest() {
    /**
     * A getter rather than a stored value, so every use calls getInstance again instead of holding
     * one reference for the whole test.
     */
    private val prefs get() = SharedPreference.getInstance()

    /**
     * Builds a StoreData from JSON with a fixed header colour and an account_settings array of
     * id/value objects, one per pair; with no pairs the array is empty. Each call replaces the
     * saved store, so settings from an earlier call do not carry over, and it also sets the dollar
     * symbol that every price assertion here relies on.
     */
    private fun saveStore(vararg settings: Pair<String, Any>) {
        val list = Gson().toJson(settings.map { mapOf("id" to it.first, "value" to it.second) })
        prefs.selectedStore = Gson().fromJson("""{"theme":{"base_style":{"header_primary_color":"#1E88E5"}},"account_settings":$list}""", StoreData::class.java)
        prefs.putString(Constants.currencySymbolKey, "$")
    }

    /**
     * Replaces the saved cart with one Product per pair, named after its id, keeping order and
     * duplicates; the price stays the raw string, so blank or unformatted values reach the screen
     * as given.
     */
    private fun cart(vararg items: Pair<Int, String>) =
        prefs.setCartProductsArrayList(ArrayList(items.map { (id, price) -> Product().also { it.id = id; it.name = "Product $id"; it.price_ = price } }))

    /**
     * setup runs the activity through create, start and resume, so views exist and resume work has
     * been triggered before the test touches them; the default intent carries no extras.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(getApplication(), type)) = Robolectric.buildActivity(type, intent).setup()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads only rows the RecyclerView currently holds as children, so it sees just the items
     * bound to views.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    /**
     * Reads items from the adapter rather than from views, so filtered results count even when no
     * rows are laid out.
     */
    private fun Adapter.items() = (0 until count).map { getItem(it) }

    @Test
    fun cartShowsSavedProductsAndTotalOnEachResumeAndLeadsToCheckout() {
        // Nothing is in the cart when the screen opens, so the empty notice shows and the bottom
        // bar with total and checkout is hidden.
        saveStore()
        val screen = open(CartReplacementActivity::class.java)
        val cart = screen.get()
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.emptyCart).visibility)
        assertEquals(View.GONE, cart.findViewById<View>(R.id.cartBottom).visibility)

        cart(101 to "29.99", 106 to "10.5", 108 to "")
        // Items added while the screen is open appear only after it resumes again, which pause
        // then resume forces.
        screen.pause().resume()
        val list = cart.findViewById<RecyclerView>(R.id.cartList)
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("Product 101", "Product 106", "Product 108"), list.texts(R.id.cartProductName))
        // Prices get two decimals and the saved symbol, a blank price becoming 0.00; the total
        // adds them: 29.99 + 10.50 + 0.00 = 40.49.
        assertEquals(listOf("$29.99", "$10.50", "$0.00"), list.texts(R.id.cartProductPrice))
        assertEquals("Total: $40.49", cart.text(R.id.cartTotal))
        assertEquals(View.GONE, cart.findViewById<View>(R.id.emptyCart).visibility)
        cart.findViewById<View>(R.id.checkout).performClick()
        assertEquals(NewCheckoutActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
    }

    @Test
    fun signInLinkOnlyForGuestsWithLoginReminderAndOpensSignIn() {
        // Each call stores the guest flag and builds a fresh cart screen, so the link reflects
        // whatever store is saved at that moment.
        fun signIn(guest: Boolean): View {
            prefs.putBoolean(Constants.IS_GUEST, guest)
            return open(CartReplacementActivity::class.java).get().findViewById(R.id.signIn)
        }
        assertEquals(View.GONE, signIn(true).visibility) // no store saved
        saveStore("woocommerce_enable_checkout_login_reminder" to "no", "woocommerce_enable_guest_checkout" to "yes",
            "woocommerce_enable_signup_and_login_from_checkout" to "yes")
        // With the login reminder set to no, guests get no link.
        assertEquals(View.GONE, signIn(true).visibility)
        saveStore("woocommerce_enable_checkout_login_reminder" to "yes", "woocommerce_enable_guest_checkout" to "no")
        // A reminder set to yes still hides the link from a signed-in user.
        assertEquals(View.GONE, signIn(false).visibility)
        // Only a guest with the reminder on sees it; guest checkout being no does not hide it
        // here.
        val link = signIn(true)
        assertEquals(View.VISIBLE, link.visibility)

        link.performClick()
        val cart = link.context as Activity
        val next = shadowOf(cart).nextStartedActivity
        assertEquals(NewLogin_Activitiy::class.java.name, next.component!!.className)
        // The click records cart under Constants.location and finishes the cart screen.
        assertEquals("cart", prefs.getString(Constants.location))
        assertTrue(cart.isFinishing)
        // Building the sign-in screen from the captured intent checks that it starts with what the
        // cart passed.
        open(NewLogin_Activitiy::class.java, next)
    }

    @Test
    fun typingFiltersCountriesAndChosenOnesGoToPayment() {
        saveStore()
        val checkout = open(NewCheckoutActivity::class.java).get()
        // Five countries in all; the list fills once the fetch completes, so the adapter is
        // polled.
        waitUntil { checkout.adapter?.count == 5 }
        // Case is ignored: uni keeps United States and United Kingdom, the other three drop out,
        // and order stays as in the full list.
        checkout.findViewById<SearchView>(R.id.billingCountrySearch).setQuery("uni", false)
        waitUntil { checkout.adapter!!.count == 2 }
        assertEquals(listOf("United States", "United Kingdom"), checkout.adapter!!.items())
        val billingList = checkout.findViewById<ListView>(R.id.billingCountryList)
        assertEquals(View.VISIBLE, billingList.visibility)
        // Position 1 of the filtered list is United Kingdom; the field shows the name while the
        // payment intent later carries its code GB.
        billingList.performItemClick(null, 1, 1)
        assertEquals("United Kingdom", checkout.text(R.id.billingCountry))

        // ind narrows shipping to India alone, whose code IN goes into the shipping JSON.
        checkout.findViewById<SearchView>(R.id.shippingCountrySearch).setQuery("ind", false)
        waitUntil { checkout.shippingAdapter!!.count == 1 }
        checkout.findViewById<ListView>(R.id.shippingCountryList).performItemClick(null, 0, 0)
        // An email is set because guest orders are refused without one, as the refused-order test
        // shows.
        checkout.findViewById<EditText>(R.id.billingEmail).setText("ann@example.com")
        checkout.findViewById<View>(R.id.continueToPayment).performClick()
        val next = shadowOf(checkout).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, next.component!!.className)
        // Billing and shipping travel as JSON strings under PaymentActivity's keys, with countries
        // as two-letter codes rather than names.
        val billing = JsonParser().parse(next.getStringExtra(PaymentActivity.BILLING)).asJsonObject
        assertEquals("GB ann@example.com", billing["country"].asString + " " + billing["email"].asString)
        assertEquals("IN", JsonParser().parse(next.getStringExtra(PaymentActivity.SHIPPING)).asJsonObject["country"].asString)
    }

    @Test
    fun storeSettingsNarrowBillingAndShippingCountries() {
        // Saves the given settings, opens checkout and returns billing then shipping country names
        // once the billing adapter exists; shipping is read at that same point without its own
        // wait.
        fun lists(vararg settings: Pair<String, Any>): List<List<Any?>> {
            saveStore(*settings)
            val checkout = open(NewCheckoutActivity::class.java).get()
            waitUntil { checkout.adapter != null }
            return listOf(checkout.adapter!!.items(), checkout.shippingAdapter!!.items())
        }
        val all = listOf("United States", "United Kingdom", "Germany", "France", "India")
        // Billing is all but DE, so Germany drops; shipping is specific GB and US, shown in the
        // full list's order, United States before United Kingdom, not in the order given.
        assertEquals(listOf(all - "Germany", listOf("United States", "United Kingdom")),
            lists("woocommerce_allowed_countries" to "all_except", "woocommerce_all_except_countries" to listOf("DE"),
                "woocommerce_ship_to_countries" to "specific", "woocommerce_specific_ship_to_countries" to listOf("GB", "US")))
        // one code instead of a list; shipping follows billing
        assertEquals(listOf(all - "United States", all - "United States"),
            lists("woocommerce_allowed_countries" to "all_except", "woocommerce_all_except_countries" to "US"))
        // Billing narrowed to India alone while ship_to all still offers all five for shipping.
        assertEquals(listOf(listOf("India"), all), lists("woocommerce_allowed_countries" to "specific",
            "woocommerce_specific_allowed_countries" to listOf("IN"), "woocommerce_ship_to_countries" to "all"))
    }

    @Test
    fun countriesAreCachedAndAFailedFetchShowsItsMessage() {
        // Runs the work on a new thread and joins it, since Room refuses main-thread queries by
        // default; the result comes back through the captured variable.
        fun inRoom(work: (AppDataBase) -> Any?): Any? {
            var result: Any? = null
            Thread { result = work(AppDataBase.getAppDatabase(getApplication())) }.apply { start(); join() }
            return result
        }
        saveStore()
        open(NewCheckoutActivity::class.java)
        // The first screen's fetch writes the country list to Room; polling the table shows when
        // it has been cached.
        waitUntil { inRoom { it.countryCodesDao().getCountryCodeArrayList() } != null }
        // A failing reply is set next, yet the second screen still lists five, so it read the
        // cache and never surfaced that failure.
        replyWith("""{"success": false, "message": "Countries unavailable"}""")
        assertEquals(5, open(NewCheckoutActivity::class.java).get().adapter!!.count)

        // With the cache cleared the next screen must fetch, receives the failure, shows its
        // message as a toast and leaves the adapter unset.
        inRoom { it.clearAllTables() }
        val checkout = open(NewCheckoutActivity::class.java).get()
        waitForReply()
        assertEquals("Countries unavailable", ShadowToast.getTextOfLatestToast())
        assertNull(checkout.adapter)
    }

    /** Taps the first payment method with two 101s and a 106 in the cart, their saved prices wrong. */
    private fun pay(guest: Boolean, billing: String): PaymentActivity {
        // The customer id is saved in both runs, for guests too.
        prefs.putBoolean(Constants.IS_GUEST, guest)
        prefs.putString(PaymentActivity.CUSTOMER_ID, "7")
        // 101 appears twice and every saved price is 1, so correct lines must come from the
        // backend: 101 merges into quantity 2 at 29.99 and the total is 2 × 29.99 + 15 = 74.98.
        cart(101 to "1", 106 to "1", 101 to "1")
        val intent = Intent(getApplication(), PaymentActivity::class.java)
            .putExtra(PaymentActivity.BILLING, billing).putExtra(PaymentActivity.SHIPPING, """{"country":"GB"}""")
        val payment = open(PaymentActivity::class.java, intent).get()
        val methods = payment.findViewById<ListView>(R.id.paymentList)
        // Two payment methods are listed; tapping the first, Cash on delivery, places the order.
        waitUntil { methods.childCount == 2 }
        assertEquals("Cash on delivery", methods.getChildAt(0).findViewById<TextView>(R.id.paymentOptionsName).text.toString())
        methods.getChildAt(0).findViewById<View>(R.id.paymentLay).performClick()
        return payment
    }

    /** The stand-in's orders need customer_id and its guest-orders refuse one: only the right endpoint answers. */
    @Test
    fun guestAndCustomerOrdersAreCreatedOnTheBackendAndTheirLinesShown() {
        // Guest run with the symbol on the left, signed-in run with it on the right; each run
        // saves a new store, so the position does not leak between them.
        for ((guest, pos) in listOf(true to "left", false to "right")) {
            saveStore("woocommerce_currency_pos" to pos)
            val payment = pay(guest, """{"email":"ann@example.com","country":"GB"}""")
            // order_id starts empty and is set once the backend accepts the order.
            waitUntil { payment.order_id != "" }
            val lines = payment.findViewById<RecyclerView>(R.id.orderLines)
            waitUntil { lines.childCount == 2 }

            // Left gives $74.98, right gives 74.98 $ with a space; line prices keep the backend's
            // form, 15 with no decimals.
            val total = if (guest) "$74.98" else "74.98 $"
            assertEquals("Order #${payment.order_id} placed. Total: $total", payment.text(R.id.orderSummary))
            assertEquals(listOf("Classic Oxford Shirt", "Silicone Phone Case"), lines.texts(R.id.productName))
            assertEquals(listOf("2", "1"), lines.texts(R.id.productQty))
            assertEquals(if (guest) listOf("$29.99", "$15") else listOf("29.99 $", "15 $"), lines.texts(R.id.productPrice))
            // A placed order empties the saved cart.
            assertTrue(prefs.getCartProductsArrayList().isEmpty())
        }
    }

    @Test
    fun refusedOrderShowsTheReasonAndKeepsTheCart() {
        saveStore()
        // This guest billing JSON has no email, the reason the order is refused.
        val payment = pay(true, """{"country":"GB"}""")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast repeats the backend's reason; order_id stays empty, all three cart entries
        // remain and the methods list stays visible for another try.
        assertEquals("billing.email is required for guest orders", ShadowToast.getTextOfLatestToast())
        assertEquals("", payment.order_id)
        assertEquals(3, prefs.getCartProductsArrayList().size)
        assertEquals(View.VISIBLE, payment.findViewById<View>(R.id.paymentList).visibility)
    }

    @Test
    fun keywordOpensProductsSearchAndBlankDoesNothing() {
        val screen = open(SearchReplacementActivity::class.java)
        val box = screen.get().findViewById<EditText>(R.id.searchEditText)
        // Whitespace-only text is ignored, so the search action starts nothing.
        box.setText("   ")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(shadowOf(screen.get()).nextStartedActivity)

        // The recreated screen keeps the typed text and tapping the icon searches too; the keyword
        // is trimmed before it is sent under searchKeyword.
        box.setText("  shirt ")
        val search = screen.recreate().get()
        search.findViewById<View>(R.id.searchIcon).performClick()
        val next = shadowOf(search).nextStartedActivity
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        assertEquals("shirt", next.getStringExtra("searchKeyword"))
    }
}
