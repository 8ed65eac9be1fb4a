/*
 * Covers Home's dashboard, bottom menu, web page screens and side menu against the data file's
 * store, whose currency symbol is overridden to the euro sign before saving. The dashboard
 * fragment's RecyclerView is awaited until shown, then laid out at a large fixed size so every
 * section and its horizontal list get view holders, and texts flattens a view tree into visible
 * non-blank strings for comparison. Tests change store settings in place then call save, which
 * rewrites the saved store and symbol; screens pick them up on resume or at tap time. Started
 * screens are checked by class with opened and built from their intent with open.
 */
package com.galrivel.app95426

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.*
import android.webkit.WebView
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galrivel.app95426.Home.activity.*
import com.galrivel.app95426.Home.fragment.*
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.NewScreens.*
import com.galrivel.app95426.NewScreens.Fragments.*
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.structure.MultiLevelListView
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Home dashboard, bottom menu, web pages, side menu screens. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : BackendTest() {
    /**
     * A getter, so each use fetches the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Loaded before every test; tests change its settings in place and call save again.
     */
    private lateinit var store: StoreData

    @Before
    fun storeSavedAndCacheEmpty() {
        val data = JsonParser().parse(File("stubs/backend/data.json").readText()).asJsonObject
        store = Gson().fromJson(data["store"], StoreData::class.java)
        store.currency_symbol = "€"
        save()
        // Dashboard and recently viewed caches are emptied so the first launch fetches sections.
        db { it.dashboardItemsDao().deleteAll(); it.recentlyViewedDao().deleteAll() }
    }

    /**
     * Writes the whole store and its symbol again; nothing already shown changes until a screen
     * reads them.
     */
    private fun save() = SharedPreference.getInstance().run { selectedStore = store; putString(Constants.currencySymbolKey, store.currency_symbol) }

    private fun <T> db(query: (AppDataBase) -> T): T {
        var result: T? = null
        Thread { result = query(AppDataBase.getAppDatabase(app)) }.run { start(); join() }
        @Suppress("UNCHECKED_CAST") return result as T
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Launches with the package's launcher intent, as the system would.
     */
    private fun launch() = buildActivity(HomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    private fun dashboard(home: HomeActivity) = home.supportFragmentManager.findFragmentByTag(HomeActivity.HOME_FRAGMENT) as HomeFragment
    /**
     * Measured at exactly 1080 by 20000 so every row is laid out at once and
     * findViewHolderForAdapterPosition finds each.
     */
    private fun laidOut(rv: RecyclerView) = rv.apply { measure(exactly(1080), exactly(20000)); layout(0, 0, 1080, 20000) }
    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** The home list once the dashboard is shown, every section laid out. */
    private fun sections(home: HomeActivity) =
        laidOut(dashboard(home).rv.also { rv -> waitUntil { rv.visibility == View.VISIBLE && (rv.adapter?.itemCount ?: 0) > 0 } })

    /**
     * Inside the section at that position, the horizontal list holding its items.
     */
    private fun section(home: HomeActivity, at: Int) = sections(home).findViewHolderForAdapterPosition(at)!!.itemView
        .findViewById<RecyclerView>(R.id.dashboard_horizontal_RecyclerView)

    /**
     * Collects text depth-first in child order; a hidden view hides its whole subtree and blank
     * text is dropped, so a hidden price adds nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A pull on the home list, handed to the fragment's refresh listener, until the reply ends it. */
    private fun pull(home: HomeActivity) {
        val layout = dashboard(home).swipRefreshLay
        // Refreshing is set first so the wait below ends only when the reply stops it; the private
        // mListener is read by reflection and called, as a real pull would do.
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !layout.isRefreshing }
    }

    /**
     * Consumes the next started intent and checks its target class.
     */
    private fun Activity.opened(screen: Class<out Activity>) = shadowOf(this).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }
    private fun <A : Activity> Activity.open(screen: Class<A>): A = buildActivity(screen, opened(screen)).setup().get()
    /**
     * Reads the HTML last given to loadDataWithBaseURL, the way content is shown when no URL is
     * loaded.
     */
    private fun WebView.html() = shadowOf(this).lastLoadDataWithBaseURL.data

    @Test
    fun shimmerWhileNothingCachedThenRefreshStoresAndShowsSections() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network the launch opens the no-connection screen and, with nothing
        // cached, keeps the shimmer up and the list hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val home = launch().get()
        home.opened(NoInternetActivity::class.java)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.shimmer_view_container).visibility)
        assertEquals(View.GONE, dashboard(home).rv.visibility)

        // Restoring the network and pulling fetches the nine sections, stores them in Room and
        // swaps the shimmer for the list.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        pull(home)
        val rv = sections(home)
        assertEquals(View.GONE, home.findViewById<View>(R.id.shimmer_view_container).visibility)
        assertEquals(9, db { it.dashboardItemsDao().getDashboardArrayList()!!.size })
        assertEquals(listOf("New Arrivals", "Shop by Category", "On Sale", "Featured", "From the Blog", "Latest Stories",
            "Blog Topics", "Recently Viewed", "Information"),
            (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.dashboardItemType).text.toString() })
        val newArrivals = texts(section(home, 0))
        // The first product shows its sale then regular price, both with two decimals and the euro
        // sign.
        assertEquals(listOf("Smartphone X2", "€449.00", "€499.00"), newArrivals.take(3))
        assertTrue(newArrivals.containsAll(listOf("Linen Summer Shirt", "€35.00")))
    }

    @Test
    fun zeroPriceCallsForPriceAndVariationShowsRangeInBothProductSections() {
        // Product 1 is on sale with price and sale price 0; product 2 is a variation with min 10
        // and max 20.
        val products = """[{"id": 1, "name": "Sample", "product_type": "simple", "onSale": true, "price_": "0", "regularPrice_": "5", "salePrice_": "0"},
            {"id": 2, "name": "Jacket", "product_type": "variation", "onSale": false, "price_": "10", "prod_min_price_": "10", "prod_max_price_": "20"}]"""
        replyWith("""{"success": true, "data": [{"style": {"view_type": "prod_1xn"}, "label": "A", "value": $products},
            {"style": {"view_type": "prod_2xn"}, "label": "B", "value": $products}]}""")
        val home = launch().get()
        // A zero price shows Call for price and no amounts; a variation shows min - max, €10.00 -
        // €20.00; both product section styles agree.
        val shown = listOf("Sample", "Call for price", "Jacket", "€10.00 - €20.00")
        assertEquals(shown, texts(section(home, 0)))
        assertEquals(shown, texts(section(home, 1)))
    }

    /** A row bound again to the next item shows none of the item it showed before, nor crashes on a blank price. */
    @Test
    fun reboundRowsShowOnlyTheirOwnImageAndPrice() {
        // A local image file, so loading needs no network; the path is relative to the directory
        // the tests run from.
        val image = File("src/main/res/mipmap/back.png").absoluteFile.toURI()
        val products = """[{"name": "Sample", "product_type": "simple", "onSale": true, "price_": "4", "regularPrice_": "5", "salePrice_": "4",
            "images": [{"src": "$image"}]}, {"name": "Jacket", "product_type": "variation", "onSale": false, "price_": "", "prod_min_price_": "", "prod_max_price_": ""}]"""
        val posts = """[{"title": {"rendered": "June Deals"}, "blog_images": {"medium": "$image"}}, {"title": {"rendered": "News"}, "blog_images": {"medium": ""}}]"""
        replyWith("""{"success": true, "data": [{"style": {"view_type": "prod_1xn"}, "value": $products},
            {"style": {"view_type": "prod_2xn"}, "value": $products}, {"style": {"view_type": "blog_4x1"}, "value": $posts}]}""")
        val home = launch().get()
        // For each of three sections: wait until row 0's image has loaded, bind that same holder
        // to item 1, whose image is missing or blank, and check the earlier bitmap is gone.
        val shown = (0..2).map { at ->
            val list = section(home, at)
            val row = list.getChildAt(0)
            val picture = row.findViewById<ImageView>(R.id.blogImage)
            waitUntil { picture.drawable is BitmapDrawable }
            @Suppress("UNCHECKED_CAST") (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(list.getChildViewHolder(row), 1)
            assertFalse(picture.drawable is BitmapDrawable)
            texts(row)
        }
        // Jacket's blank price fields show 0.0 and none of the previous item's prices; the blog
        // section's texts are not compared.
        assertEquals(listOf("Jacket", "0.0"), shown[0])
        assertEquals(listOf("Jacket", "0.0"), shown[1])
    }

    @Test
    fun unreadableDashboardOpensErrorScreenAndCachesNothing() {
        // value is a string where a list is expected, so reading fails: Home opens the error
        // screen and stores no sections.
        replyWith("""{"success": true, "data": [{"style": {"view_type": "prod_1xn"}, "value": "not a list"}]}""")
        val home = launch().get()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        home.opened(ErrorActivity::class.java)
        assertTrue(db { it.dashboardItemsDao().getDashboardArrayList()!!.isEmpty() })
    }

    @Test
    fun blogTapOpensWebScreenChosenByPostSetting() {
        val controller = launch()
        val home = controller.get()
        // Section 4 is From the Blog; tapping its first post's image opens the post.
        val blog = section(home, 4).getChildAt(0).findViewById<View>(R.id.blogImage)
        blog.performClick()
        val post = home.open(WebViewActivity::class.java)
        assertEquals("June Deals", post.findViewById<TextView>(R.id.text_toolbar).text.toString())
        // With the web view interface off, the post's title fills the toolbar and its content is
        // loaded as HTML.
        assertEquals("<p>Up to 25% off selected dresses.</p>", post.webView.html())
        Thread.sleep(1100) // each tap's guard against a double tap lapses after a second

        // Turning the post setting on and resuming Home makes the tap open the custom web view
        // with the post's link loaded instead.
        store.theme.app_settings.post_settings.enable_web_view_interface_bool = 1
        save()
        controller.pause().resume()
        blog.performClick()
        assertEquals("https://shop.example/blog/june-deals", shadowOf(home.open(CustomWebviewActivity::class.java).webView).lastLoadedUrl)
        Thread.sleep(1100)
        // A further tap after the guard lapses opens the same screen again.
        blog.performClick()
        home.opened(CustomWebviewActivity::class.java)
        // Either web screen built with no extras finishes at once.
        assertTrue(buildActivity(WebViewActivity::class.java).setup().get().isFinishing)
        assertTrue(buildActivity(CustomWebviewActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun moreListsAllPagesWhichOpenByCmsSetting() {
        val home = launch().get()
        // Section 8 is Information: three pages and a More row.
        val pages = section(home, 8)
        assertEquals(listOf("About Us", "Shipping & Returns", "Terms and Conditions", "More"), texts(pages))
        pages.getChildAt(3).findViewById<View>(R.id.bottom_list_linear).performClick()
        val all = home.open(AllPagesReplacementActivity::class.java)
        waitUntil { (all.pagesList.adapter?.itemCount ?: 0) > 0 }
        // More lists the same three pages, without a More row, and shows a back button.
        assertEquals(listOf("About Us", "Shipping & Returns", "Terms and Conditions"), texts(laidOut(all.pagesList)))
        assertEquals(View.VISIBLE, all.findViewById<View>(R.id.iv_back).visibility)
        val about = all.pagesList.getChildAt(0).findViewById<View>(R.id.bottom_list_linear)
        about.performClick()
        assertEquals("<p>A small shop for well-made things.</p>", all.open(WebViewActivity::class.java).webView.html())

        // The CMS flag is a string, unlike the post flag; tapping the page again opens the custom
        // web view with its link, without Home or the list resuming.
        store.theme.app_settings.cms_settings.enable_web_view_interface_bool = "1"
        save()
        about.performClick()
        assertEquals("https://shop.example/about", shadowOf(all.open(CustomWebviewActivity::class.java).webView).lastLoadedUrl)
    }

    @Test
    fun bottomMenuShowsFiveActiveItemsWithTheirIconsAndSwitchesScreens() {
        val items = store.theme.app_settings.app_bottom_menu.bottom_menu_items
        // Item 5 moves to the front and an active Cart item is added at the end; the menu still
        // shows only the five titles below.
        items.add(0, items.removeAt(5))
        items.add(AppSettings.BottomMenuItems().apply { item_name = "Cart"; item_type = "cart"; status = 1 })
        // Every icon points to a local file, so the bitmaps load without network.
        items.forEach { it.item_icon = File("src/main/res/mipmap/back.png").absoluteFile.toURI().toString() }
        save()
        val home = launch().get()
        val menu = home.navigation.menu
        assertEquals(listOf("Home", "Shop", "Blog", "Search", "Settings"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        waitUntil { (0 until 5).all { menu.getItem(it).icon is BitmapDrawable } }

        // Selects a menu item, lets transactions commit and returns whatever fragment then sits in
        // the container.
        fun choose(item: Int) = home.navigation.run { selectedItemId = item; idle() }
            .let { home.supportFragmentManager.findFragmentById(R.id.container) }
        assertTrue(choose(1) is ProductCategoryFragment)
        assertTrue(choose(2) is BlogCategoryFragment)
        assertTrue(choose(4) is SettingsFragment)
        // Search opens its own screen and leaves the Settings fragment in place.
        assertTrue(choose(3) is SettingsFragment)
        home.opened(SearchReplacementActivity::class.java)
        assertTrue(choose(0) is HomeFragment)
    }

    @Test
    fun sideMenuOpensEachScreenShowingItsContent() {
        val side = buildActivity(SideMenuActivity::class.java).setup().get()
        // Taps a side-menu row and builds the screen it started, checking its class.
        fun <A : Activity> open(row: Int, screen: Class<A>) = side.findViewById<View>(row).performClick().let { side.open(screen) }
        // Waits for the three top categories of the opened list screen.
        fun listed(screen: Activity) = (screen.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).getChildAt(0) as ListView)
            .let { rows -> waitUntil { rows.adapter?.count == 3 } }
        listed(open(R.id.menu_shop, CategoryListActivity::class.java))
        listed(open(R.id.menu_blog, BlogCategoryListActivity::class.java))
        assertEquals(View.VISIBLE, open(R.id.menu_settings, SettingsReplacementActivity::class.java).findViewById<View>(R.id.ll_back).visibility)
        assertTrue(open(R.id.menu_store_currency, SettingsActivity::class.java).supportFragmentManager.findFragmentById(R.id.container) is Settings)
        assertEquals("Currency", open(R.id.menu_currency, Activity_Currency::class.java).findViewById<TextView>(R.id.text_toolbar).text.toString())
        assertEquals("https://google.com", shadowOf(open(R.id.menu_about_us, AboutUsActivity::class.java).findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The sign-in screen shows only the text Sign in among its visible views.
        assertEquals(listOf("Sign in"), texts(open(R.id.menu_signin, NewLogin_Activitiy::class.java).findViewById(android.R.id.content)))
        // About app replaces the side menu's own fragment instead of starting a screen.
        side.findViewById<View>(R.id.menu_about_app).performClick()
        idle()
        assertTrue(side.supportFragmentManager.findFragmentById(R.id.side_menu_container) is AboutFragment)
    }

    @Test
    fun viewedProductShowsInRecentlyViewedAfterRefresh() {
        val home = launch().get()
        // Tapping the first New Arrivals product opens its details, which stores it as recently
        // viewed in Room.
        section(home, 0).getChildAt(0).findViewById<View>(R.id.blogImage).performClick()
        home.open(NewProductDetailsActivity::class.java)
        waitUntil { db<Any?> { it.recentlyViewedDao().getRecentlyViewedProducts() } != null }
        // Only a refresh brings the Recently Viewed section, at position 7, up to date with the
        // viewed product.
        pull(home)
        assertEquals(listOf("Smartphone X2"), texts(section(home, 7)))
    }
}
