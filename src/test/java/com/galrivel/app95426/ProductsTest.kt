/*
 * Drives the product list through its three ways in, a category bundle, a search keyword and a
 * dashboard section, and on from a row to the details, cart, payment and external-link screens,
 * all against the stub backend. Before each test the store is fetched by tapping Retry and waiting
 * for the next screen to start. Rows are read by creating and binding holders straight from the
 * list's adapter, so rows outside the visible layout can be read. Each details screen is built
 * from the intent the list sent, after a parcel round trip. The cart lives in SharedPreference, so
 * items added on one screen count on later ones in the same test.
 */
package com.galrivel.app95426

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.Home.activity.ActivityShorting
import com.galrivel.app95426.Home.activity.ExternalPRoductsWevView
import com.galrivel.app95426.Home.activity.NewProductDetailsActivity
import com.galrivel.app95426.Home.activity.NoStoreFoundActivity
import com.galrivel.app95426.Home.activity.PaymentActivity
import com.galrivel.app95426.Home.activity.ProductsActivity
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Product lists, paging, sort; details with price, variations, reviews, cart; external links. */
@RunWith(RobolectricTestRunner::class)
class ProductsTest : BackendTest() {

    /** The store (currency symbol, sort options) saved the app's way: Retry on the no-store screen. */
    @Before
    fun saveStore() {
        val screen = Robolectric.buildActivity(NoStoreFoundActivity::class.java).setup().get()
        screen.findViewById<Button>(R.id.retry).performClick()
        // A started activity means the store reply has been handled.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
    }

    /**
     * Any intent is pointed at ProductsActivity; the controller comes back so tests can drive
     * pause, stop and restart.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ProductsActivity::class.java,
        intent.setClass(RuntimeEnvironment.getApplication(), ProductsActivity::class.java)).setup()

    /** As a category leaf opens it: the "extra" bundle with TITLE and CATEGORY_ID. */
    private fun category(id: Int, title: String) = open(Intent().putExtra("extra",
        Bundle().apply { putString(Constants.TITLE, title); putInt(Constants.CATEGORY_ID, id) }))

    private fun search(keyword: String) = open(Intent().putExtra("searchKeyword", keyword)).get()

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.main_recycler)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility
    /**
     * Runs whatever is queued on the main looper, such as layout and posted callbacks.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idle()

    /** A row of the list as its adapter binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun row(a: Activity, i: Int): View {
        // The cast lets a plain ViewHolder go through createViewHolder and bindViewHolder; view
        // type 0 is used for every row.
        val adapter = list(a).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each call makes a new holder that is not attached to the list, so each read or click
        // works on a freshly bound copy of row i.
        return adapter.createViewHolder(list(a), 0).also { adapter.bindViewHolder(it, i) }.itemView
    }

    private fun names(a: Activity, n: Int): List<String> {
        // Waits for at least n items but then reads all of them, so callers wanting exactly the
        // first few use take.
        waitUntil { list(a).adapter!!.itemCount >= n }
        return (0 until list(a).adapter!!.itemCount).map { row(a, it).text(R.id.productName) }
    }

    /** Taps a row; the details screen starts from the intent sent, parcelled as on a device. */
    private fun details(a: Activity, i: Int): NewProductDetailsActivity {
        row(a, i).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so each tap is matched
        // with its own intent.
        val sent = shadowOf(a).nextStartedActivity
        assertEquals(NewProductDetailsActivity::class.java.name, sent.component!!.className)
        // Writing the intent and rewinding the parcel before reading turns the extras, including
        // the serialized Product, into a copy. Without setDataPosition(0) the read would start at
        // the end of the data.
        val parcel = Parcel.obtain().apply { sent.writeToParcel(this, 0); setDataPosition(0) }
        return Robolectric.buildActivity(NewProductDetailsActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup().get()
    }

    /** Landscape: page 1's second row is out of view, so only a scroll asks for page 2. */
    @Test
    @Config(qualifiers = "land")
    fun categoryShowsFirstPageThenNextOnScrollUntilAnEmptyPage() {
        val a = category(10, "Clothing").get()
        assertEquals("Clothing", a.text(R.id.toolbar_title))
        // Page 1 holds four rows; the pause and settle give any unprompted page-2 request time to
        // show before currentPage is checked.
        waitUntil { list(a).adapter!!.itemCount == 4 }
        Thread.sleep(200); settle()
        assertEquals(1, a.currentPage)
        // Scrolling far past the end asks for page 2, which adds a fifth row.
        list(a).scrollBy(0, 100000)
        assertEquals(listOf("Classic Oxford Shirt", "Linen Summer Shirt", "Waxed Field Jacket", "Floral Wrap Dress",
            "Made-to-measure Suit"), names(a, 5))
        list(a).scrollBy(0, 100000)
        // A second scroll asks for page 3; the wait ends once it is the current page and no load
        // is running.
        waitUntil { a.currentPage == 3 && !a.isLoading }
        // Scrolling up and back down fires the scroll listener again, so a fourth page would be
        // requested if paging had not stopped.
        list(a).scrollBy(0, -100000); list(a).scrollBy(0, 100000)
        Thread.sleep(200); settle()
        assertEquals(3, a.currentPage) // the empty page 3 ended the paging
    }

    @Test
    fun keywordSearchListsMatches() {
        val a = search("shirt")
        assertEquals("shirt", a.text(R.id.toolbar_title))
        assertEquals(listOf("Classic Oxford Shirt", "Linen Summer Shirt"), names(a, 2))
    }

    @Test
    fun nothingFoundOrAFailedReplyShowsNoProducts() {
        val empty = search("zzz")
        waitUntil { empty.shown(R.id.noProducts) == View.VISIBLE }
        // With the backend answering success false, the category list must end empty with the
        // no-products view, as the empty search does.
        replyWith("""{"success": false, "message": "down"}""")
        val failed = category(10, "Clothing").get()
        waitForReply()
        assertEquals(View.VISIBLE, failed.shown(R.id.noProducts))
        assertEquals(0, list(failed).adapter!!.itemCount)
    }

    @Test
    fun dashboardSectionListsNewestFirstWithoutSort() {
        val a = open(Intent().putExtra(Constants.DASHBOARD, Bundle().apply {
            putString(Constants.SECTION_NAME, "new_products"); putString(Constants.SECTION_NAME_LABEL, "New Arrivals") })).get()
        assertEquals("New Arrivals", a.text(R.id.toolbar_title))
        assertEquals(listOf("Smartphone X2", "Floral Wrap Dress", "Linen Summer Shirt", "Designer Watch"), names(a, 4).take(4))
        assertEquals(View.GONE, a.shown(R.id.sortLay))
    }

    @Test
    fun sortChosenInActivityShortingOrdersThisListAndLaterOnes() {
        val c = category(10, "Clothing")
        val a = c.get()
        names(a, 4)
        a.findViewById<View>(R.id.sortLay).performClick()
        // The list is paused and stopped as it would be beneath the sort screen, so resuming it
        // later runs its return path.
        c.pause().stop()
        val sort = Robolectric.buildActivity(ActivityShorting::class.java, shadowOf(a).nextStartedActivity).setup().get()
        settle()
        val rows = sort.findViewById<RecyclerView>(R.id.rv_shortingdata).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        // The option is found by its header text, not by its position.
        rows.first { it.text(R.id.header_id) == "Sort by price (desc)" }.performClick()
        assertTrue(sort.isFinishing)
        // Back on the list, the wait ends when the priciest item, the jacket, is the first row.
        c.restart().start().resume()
        waitUntil { list(a).adapter!!.itemCount >= 4 && row(a, 0).text(R.id.productName) == "Waxed Field Jacket" }
        assertEquals(listOf("Waxed Field Jacket", "Floral Wrap Dress", "Linen Summer Shirt", "Classic Oxford Shirt"), names(a, 4).take(4))
        // A later search uses the same order, so the choice outlives the screen it was made on.
        assertEquals(listOf("Linen Summer Shirt", "Classic Oxford Shirt"), names(search("shirt"), 2))
    }

    @Test
    fun productTapOpensDetailsWithNameImageAndPrice() {
        val a = category(11, "Men").get()
        names(a, 4)
        // Products without a price show this string, both in the row and on the details screen.
        val callForPrice = a.getString(R.string.products_call_for_price)
        assertEquals("$29.99", row(a, 0).text(R.id.productPrice))
        assertEquals(callForPrice, row(a, 3).text(R.id.productPrice))

        val shirt = details(a, 0)
        assertEquals("Classic Oxford Shirt", shirt.text(R.id.productName))
        assertEquals("https://shop.example/images/oxford-shirt.jpg",
            shirt.intent.getBundleExtra(Constants.EXTRAS)!!.getString(ProductsActivity.IMAGE_URL))
        assertEquals("$29.99", shirt.text(R.id.productPrice))
        assertEquals("$40.00", shirt.text(R.id.productRegularPrice)) // on sale: the regular price too
        assertEquals("$130.00", details(a, 2).text(R.id.productPrice)) // the default variation, M
        val suit = details(a, 3)
        assertEquals(callForPrice, suit.text(R.id.productPrice))
        assertEquals(View.GONE, suit.shown(R.id.variationList))
        // Reviews come in asynchronously, so noReviews is awaited rather than read at once.
        waitUntil { suit.shown(R.id.noReviews) == View.VISIBLE }
    }

    /** Taps a variation row, then the option at i in the list it opens. */
    private fun choose(d: Activity, row: Int, i: Int) {
        // Settling first and after each tap lets the variation list lay out, and the option list
        // it opens appear, before children are read by index.
        settle()
        d.findViewById<RecyclerView>(R.id.variationList).getChildAt(row).findViewById<View>(R.id.variation_value).performClick()
        settle()
        d.findViewById<RecyclerView>(R.id.variationOptionList).getChildAt(i).findViewById<View>(R.id.checkbox_variation).performClick()
        settle()
    }

    /** Jacket M (its default) and L and a shirt go into the cart at their own prices, and so into the order. */
    @Test
    fun chosenVariationsPricedInCartAndOrderAndBadgesCount() {
        val c = category(13, "Jackets")
        names(c.get(), 1)
        val d = details(c.get(), 0)
        // The list is stopped while the details screen is in front, as on a device.
        c.pause().stop()
        val reviews = d.findViewById<ListView>(R.id.reviewList)
        // The one review arrives asynchronously; its row is built through the list adapter's
        // getView.
        waitUntil { reviews.adapter?.count == 1 }
        assertEquals("Lea Wong", reviews.adapter.getView(0, null, reviews).text(R.id.userName))

        settle()
        val variation = d.findViewById<RecyclerView>(R.id.variationList).getChildAt(0)
        assertEquals("Size M", variation.text(R.id.variation_key) + " " + variation.text(R.id.variation_value))
        // The first add uses the default variation, M at $130.
        d.findViewById<View>(R.id.addToCart).performClick()
        choose(d, 0, 2)
        val options = d.findViewById<RecyclerView>(R.id.variationOptionList)
        assertEquals(listOf("S", "M", "L"), (0 until options.childCount).map { options.getChildAt(it).text(R.id.variation) })
        assertEquals("L", d.findViewById<RecyclerView>(R.id.variationList).getChildAt(0).text(R.id.variation_value))
        assertEquals("$140.00", d.text(R.id.productPrice))
        d.findViewById<View>(R.id.addToCart).performClick()
        // Two items now, because M and L count separately.
        assertEquals("2", d.text(R.id.cartMarker))
        c.restart().start().resume()
        // The restarted list shows the same count.
        assertEquals("2", c.get().text(R.id.cartMarker))
        val shirts = category(12, "Shirts").get()
        names(shirts, 2)
        details(shirts, 0).findViewById<View>(R.id.addToCart).performClick()

        val cart = Robolectric.buildActivity(CartReplacementActivity::class.java).setup().get()
        // The total is 130 + 140 + 29.99 = 299.99, each line at the price of the variation chosen
        // when it was added.
        assertEquals("Total: $299.99", cart.text(R.id.cartTotal))
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentActivity::class.java)
            .putExtra(PaymentActivity.BILLING, """{"email":"ann@example.com"}""")
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        val methods = payment.findViewById<ListView>(R.id.paymentList)
        waitUntil { methods.childCount == 2 }
        // Choosing the first payment method places the order, whose three lines then appear.
        methods.getChildAt(0).findViewById<View>(R.id.paymentLay).performClick()
        val lines = payment.findViewById<RecyclerView>(R.id.orderLines)
        waitUntil { lines.childCount == 3 }
        assertEquals("Order #${payment.order_id} placed. Total: $299.99", payment.text(R.id.orderSummary))
        assertEquals(listOf("Waxed Field Jacket - M $130", "Waxed Field Jacket - L $140", "Classic Oxford Shirt $29.99"),
            (0 until 3).map { lines.getChildAt(it).text(R.id.productName) + " " + lines.getChildAt(it).text(R.id.productPrice) })
    }

    /** A sale variation shows its regular price too; with no option shown, the row asks for one and nothing goes into the cart. */
    @Test
    fun saleVariationPricesAndNoOptionAddsNothing() {
        val a = category(15, "Dresses").get()
        names(a, 1)
        val dress = details(a, 0)
        // On sale: $55 against a regular $70 for the default option.
        assertEquals("$55.00 $70.00", dress.text(R.id.productPrice) + " " + dress.text(R.id.productRegularPrice))
        choose(dress, 0, 1)
        // Option 1 of the first row brings $65 against $80.
        assertEquals("$65.00 $80.00", dress.text(R.id.productPrice) + " " + dress.text(R.id.productRegularPrice))

        val product = dress.intent.getBundleExtra(Constants.EXTRAS)!!
        // The bundle's Product gets a Size default with no value, and the same bundle starts a
        // fresh details screen.
        product.getSerializable(ProductsActivity.PRODUCT).let { it as Product }.defaultAttribute = arrayListOf(Product.Attributes().apply { name = "Size" })
        val d = Robolectric.buildActivity(NewProductDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewProductDetailsActivity::class.java).putExtra(Constants.EXTRAS, product)).setup().get()
        // With no default option, the price spans the variations' prices, here $55.00 to $65.00.
        assertEquals("$55.00 - $65.00", d.text(R.id.productPrice))
        settle()
        assertEquals("Choose an option", d.findViewById<RecyclerView>(R.id.variationList).getChildAt(0).text(R.id.variation_value))
        d.findViewById<View>(R.id.addToCart).performClick()
        assertEquals("Choose an option first", ShadowToast.getTextOfLatestToast())
        // The toast alone answers the tap; the cart stays null or empty.
        assertTrue(SharedPreference.getInstance().cartProductsArrayList.isNullOrEmpty())
    }

    @Test
    fun externalProductLinkOpensInWebView() {
        val a = category(30, "Accessories").get()
        assertEquals("Designer Watch", names(a, 3)[2])
        val d = details(a, 2)
        // External products hide the cart button; buyExternal instead opens the product's URL in
        // ExternalPRoductsWevView.
        assertEquals(View.GONE, d.shown(R.id.addToCart))
        d.findViewById<View>(R.id.buyExternal).performClick()
        val web = Robolectric.buildActivity(ExternalPRoductsWevView::class.java, shadowOf(d).nextStartedActivity).setup().get()
        assertEquals("https://watches.example/designer-watch", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
