/*
 * Exercises the product and blog category trees: the first screen to open fetches a tree and
 * stores it in Room, later screens read that cache, and tapping rows walks down levels of a
 * MultiLevelListView whose inner ListView gets new rows in place. Non-leaf taps replace the rows
 * and grow the breadcrumbs; leaf taps start a products or blog screen with a bundle under an extra
 * key. Before each test the store is loaded from the JSON data file and both category tables are
 * emptied, so the first open always fetches. Room access goes through db on a joined worker
 * thread, except the last test, which uses an in-memory database allowing main-thread queries.
 */
package com.galrivel.app95426

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.galrivel.app95426.Home.activity.*
import com.galrivel.app95426.ModelClasses.*
import com.galrivel.app95426.ModelClasses.DashboardModel.*
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data
import com.galrivel.app95426.ModelClasses.GenericDrawer.DrawerItems
import com.galrivel.app95426.ModelClasses.GenericFilter.BlogCategoryListData
import com.galrivel.app95426.ModelClasses.GenericFilter.CategoryListData
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.SideMenuActivity
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.breadcrumbs.krumbsview.KrumbsView
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.drawer.data.BaseItem
import com.galrivel.app95426.structure.MultiLevelListView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Category trees fetched then cached, drilled down to their screens; the Room cache. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest : BackendTest() {

    /**
     * The three top-level categories of the data file's tree, in shown order.
     */
    private val top = listOf("Clothing", "Electronics", "Accessories")

    @Before
    fun storeSavedAndCacheEmpty() {
        // The store section of the data file becomes the selected store; the path is relative to
        // the directory the tests run from.
        val data = JsonParser().parse(File("stubs/backend/data.json").readText()).asJsonObject
        SharedPreference.getInstance().selectedStore = Gson().fromJson(data["store"], StoreData::class.java)
        // Both category caches are emptied so every test starts with a fetch.
        db { it.categorylist().deleteAll(); it.blogcategorylist().deleteAll() }
    }

    /**
     * Runs the query on a new thread and joins it before returning, so Room's main-thread check is
     * not hit and the caller still gets the result synchronously.
     */
    private fun <T> db(query: (AppDataBase) -> T): T {
        var result: T? = null
        Thread { result = query(AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication())) }.run { start(); join() }
        @Suppress("UNCHECKED_CAST") return result as T
    }

    private fun open(screen: Class<out Activity>) = Robolectric.buildActivity(screen).setup().get()
    /**
     * The MultiLevelListView holds its rows in a ListView as its first child; drilling changes
     * that ListView's rows, so one reference stays valid across levels.
     */
    private fun list(root: View) = root.findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory).getChildAt(0) as ListView
    private fun names(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as BaseItem).name }
    /**
     * Polls until the top level's three rows are shown; deeper levels have other counts and are
     * not waited for this way.
     */
    private fun loaded(root: View) = list(root).also { rows -> waitUntil { rows.adapter?.count == 3 } }
    /**
     * Gets a row view from the adapter to hand to performItemClick as the tapped view, since rows
     * may not be laid out.
     */
    private fun tap(list: ListView, row: Int) = list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
    private fun crumbs(root: View) = root.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)
    private fun extra(intent: Intent, key: String = "extra") = intent.getBundleExtra(key)!!

    /** Home with its bottom menu's item chosen, and the view of the fragment shown there under tag. */
    private fun homeTab(item: Int, tag: String): Pair<HomeActivity, View> {
        // Item 1 is the shop tab and 2 the blog tab; idling the main looper lets the fragment
        // transaction commit before the fragment is looked up by tag.
        val home = open(HomeActivity::class.java) as HomeActivity
        home.navigation.selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
        return home to home.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun treeIsFetchedOnceThenServedFromCache() {
        assertEquals(top, names(loaded(open(CategoryListActivity::class.java).window.decorView)))
        // If the second screen fetched, this empty reply would leave it with no rows; showing the
        // top level proves it read the cache.
        replyWith("[]")
        val second = open(CategoryListActivity::class.java).window.decorView
        // Sleeps and lets waitUntil run several times so any fetch the screen had started would
        // finish before rows and request count are read.
        repeat(10) { Thread.sleep(20); waitUntil { true } }
        assertEquals(top, names(list(second)))
        assertEquals(0, requestsServed)
    }

    @Test
    fun threeLevelDrillDownGrowsCrumbsLeafOpensProductsCrumbResets() {
        val screen = open(CategoryListActivity::class.java)
        val root = screen.window.decorView
        val rows = loaded(root)
        // Tapping Clothing replaces the rows with its children Men and Women in the same ListView.
        tap(rows, 0)
        assertEquals(listOf("Men", "Women"), names(rows))
        tap(rows, 0)
        assertEquals(listOf("Shirts", "Jackets"), names(rows))
        assertEquals(listOf("Clothing", "Men"), crumbs(root).items.map { it.title })
        // Non-leaf taps start no screen.
        assertNull(shadowOf(screen).nextStartedActivity)

        // Shirts has no children, so the tap opens products with its title and the integer id 12
        // in the bundle under extra.
        tap(rows, 0)
        val leaf = shadowOf(screen).nextStartedActivity
        assertEquals(ProductsActivity::class.java.name, leaf.component!!.className)
        assertEquals("Shirts", extra(leaf).getString(Constants.TITLE))
        assertEquals(12, extra(leaf).getInt(Constants.CATEGORY_ID))

        // The first crumb returns to the top level, after which the crumbs are cleared and hidden.
        crumbs(root).getChildAt(0).performClick()
        assertEquals(top, names(rows))
        assertTrue(crumbs(root).items.isEmpty())
        assertEquals(View.GONE, crumbs(root).visibility)
    }

    @Test
    fun screenForOneCategoryFetchesItsChildrenAndLeavesTheCachedTreeAlone() {
        loaded(open(CategoryListActivity::class.java).window.decorView)
        // A category id passed as a string in the extra bundle makes the screen fetch only that
        // category's children: 10 gives Clothing's Men and Women.
        val clothing = Intent().putExtra("extra", Bundle().apply { putString(Constants.CATEGORY_ID, "10") })
        val rows = list(Robolectric.buildActivity(CategoryListActivity::class.java, clothing).setup().get().window.decorView)
        waitUntil { rows.adapter?.count == 2 }
        assertEquals(listOf("Men", "Women"), names(rows))
        // A fresh plain screen still shows the three top categories, so the single-category fetch
        // did not overwrite the cached tree.
        assertEquals(top, names(list(open(CategoryListActivity::class.java).window.decorView)))
    }

    /**
     * JSON for one category whose children arrive already rendered as JSON, so nodes nest by
     * nesting calls.
     */
    private fun node(id: Int, title: String, children: String = "") = """{"id": $id, "title": "$title", "sub_categories": [$children]}"""

    /** The four category screens, on a cached tree four levels deep. */
    @Test
    fun groupTappedAtTheThirdLevelShowsItsOwnChildren() {
        // Builds X with children Y and Z; Y leads down to Y1 then Y1a, Z to Z1 then Z1a.
        val tree = Gson().fromJson<ArrayList<Data>>("[" + node(1, "X", node(2, "Y", node(3, "Y1", node(4, "Y1a"))) + "," +
            node(5, "Z", node(6, "Z1", node(7, "Z1a")))) + "]", object : TypeToken<ArrayList<Data>>() {}.type)
        // The same tree goes into both caches, so product and blog screens show identical rows
        // without fetching.
        db { it.categorylist().insert(CategoryListData().apply { data = tree }); it.blogcategorylist().insert(BlogCategoryListData().apply { data = tree }) }
        val roots = listOf(CategoryListActivity::class.java, BlogCategoryListActivity::class.java).map { open(it).window.decorView } +
            homeTab(1, HomeActivity.PRODUCT_CATEGORY_FRAGMENT).second + homeTab(2, HomeActivity.BLOG_CATEGORY_FRAGMENT).second
        for (root in roots) {
            val rows = list(root)
            // Trace: X opens Y and Z, row 1 opens Z's single child Z1, and tapping Z1 shows Z1a;
            // rows from Y's branch would fail both checks.
            tap(rows, 0)
            tap(rows, 1)
            assertEquals(listOf("Z1"), names(rows))
            tap(rows, 0)
            assertEquals(listOf("Z1a"), names(rows))
        }
    }

    @Test
    fun blogTabAfterRotationDrillsFromTheTopAgain() {
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Selecting item 2 shows the blog tab.
        screen.get().navigation.selectedItemId = 2
        shadowOf(Looper.getMainLooper()).idle()
        fun blog() = screen.get().supportFragmentManager.findFragmentByTag(HomeActivity.BLOG_CATEGORY_FRAGMENT)!!.requireView()
        // One level is drilled before recreating; the new blog fragment starts at the top again,
        // so its first row leads to Company.
        tap(loaded(blog()), 0)
        screen.recreate()
        val rows = loaded(blog())
        tap(rows, 0)
        assertEquals(listOf("Company"), names(rows))
    }

    /** The product and blog category screens and Home's blog tab. */
    @Test
    fun searchIconOpensFieldBlankDoesNothingKeywordOpensProducts() {
        val screens = listOf(CategoryListActivity::class.java, BlogCategoryListActivity::class.java).map { open(it).let { a -> a to a.window.decorView } }
        // Home's blog tab joins the two activity screens, paired with Home as the screen whose
        // started intents are checked.
        for ((screen, root) in screens + homeTab(2, HomeActivity.BLOG_CATEGORY_FRAGMENT)) {
            loaded(root)
            root.findViewById<View>(R.id.search).performClick()
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.searchEditTextLay).visibility)
            val field = root.findViewById<EditText>(R.id.searchEditText)
            // Blank input starts nothing; the padded keyword below reaches products trimmed.
            field.setText("  ")
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertNull(shadowOf(screen).nextStartedActivity)
            field.setText(" shirt ")
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val search = shadowOf(screen).nextStartedActivity
            assertEquals(ProductsActivity::class.java.name, search.component!!.className)
            assertEquals("shirt", search.getStringExtra("searchKeyword"))
            // Closing the search brings the main toolbar back.
            root.findViewById<View>(R.id.closeSearch).performClick()
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.mainToolLay).visibility)
        }
    }

    @Test
    fun treeThatCannotBeReadOpensErrorScreenAndCachesNothing() {
        // id is a string that is not a number, so the tree cannot be read: the screen opens the
        // error screen, finishes and caches nothing.
        replyWith("""[{"id": "abc", "title": "Clothing", "sub_categories": []}]""")
        val screen = open(CategoryListActivity::class.java)
        // The fetch finishes off the main thread, so peek polls without consuming the intent read
        // next.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(ErrorActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertNull(db { it.categorylist().getCategorydata() })
    }

    @Test
    fun shopTabOfHomeDrillsToLeafAndOpensSideMenu() {
        val (home, shop) = homeTab(1, HomeActivity.PRODUCT_CATEGORY_FRAGMENT)
        // Row 1, Electronics, shows its only child Phones; tapping that leaf starts products with
        // category id 21.
        tap(loaded(shop), 1)
        assertEquals(listOf("Phones"), names(list(shop)))
        tap(list(shop), 0)
        assertEquals(21, extra(shadowOf(home).nextStartedActivity).getInt(Constants.CATEGORY_ID))
        // The hamburger starts the side menu, which is then built from that intent.
        shop.findViewById<View>(R.id.hamburger).performClick()
        val menu = shadowOf(home).nextStartedActivity
        assertEquals(SideMenuActivity::class.java.name, menu.component!!.className)

        val side = Robolectric.buildActivity(SideMenuActivity::class.java, menu).setup().get()
        for ((row, title) in listOf(R.id.menu_shop to "Shop", R.id.menu_blog to "Blog")) {
            side.findViewById<View>(row).performClick()
            val opened = shadowOf(side).nextStartedActivity
            // The started intent names the screen class, which is loaded and built from that same
            // intent; its toolbar title must match the row, then its tree loads.
            val screen = Robolectric.buildActivity(Class.forName(opened.component!!.className).asSubclass(Activity::class.java), opened).setup().get()
            assertEquals(title, screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
            loaded(screen.window.decorView)
        }
    }

    @Test
    fun blogTreeIsCachedAndLeafListsPostsThatOpen() {
        val screen = open(BlogCategoryListActivity::class.java)
        val root = screen.window.decorView
        tap(loaded(root), 0)
        // After the first tap the blog cache holds three top categories.
        assertEquals(3, db { it.blogcategorylist().getCategorydata()!!.data.size })
        tap(list(root), 0)
        assertEquals(listOf("Events"), names(list(root)))
        // Crumbs list each category tapped on the way down.
        assertEquals(listOf("Categories", "Company"), crumbs(root).items.map { it.title })
        // Clears intents started earlier so the one read next is the leaf's.
        shadowOf(screen).clearNextStartedActivities()
        tap(list(root), 0)
        val leaf = shadowOf(screen).nextStartedActivity
        // Blog leaves pass their id as a string under CATEGORIES_ID in a bundle keyed blogs, not
        // extra.
        assertEquals("102", extra(leaf, "blogs").getString(Constants.CATEGORIES_ID))

        val blog = Robolectric.buildActivity(BlogActivity::class.java, leaf).setup().get()
        val posts = blog.findViewById<RecyclerView>(R.id.blogRecycler)
        waitUntil { posts.adapter!!.itemCount > 0 }
        // The list is measured and laid out by hand so a view holder exists for position 0 to be
        // clicked.
        posts.measure(0, 0)
        posts.layout(0, 0, 1000, 2000)
        assertEquals(1, posts.adapter!!.itemCount)
        posts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val post = shadowOf(blog).nextStartedActivity
        assertEquals(PostActivity::class.java.name, post.component!!.className)
        // The post tap starts PostActivity with post id 201 as a string in the extra bundle.
        assertEquals("201", extra(post).getString(Constants.POST_ID))
    }

    @Test
    fun otherCachedTablesGiveBackTheirRows() {
        // A separate in-memory database allowing main-thread queries, so these calls need no
        // worker thread and leave the app's own cache untouched.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase::class.java)
            .allowMainThreadQueries().build()
        val shirt = arrayListOf(Product().apply { id = 101; name = "Oxford Shirt" })
        db.dashboardItemsDao().insert(DashboardItems().apply { style = Style().apply { view_type = "prod_1xn" }; value = shirt })
        db.countryCodesDao().insert(CountryCodeArrayList().apply { countryCodes = arrayListOf(CountryCodes().apply { code = "DE" }) })
        db.drawerItemsDao().insert(DrawerItems().apply { id = 7 })
        db.recentlyViewedDao().insert(RecentlyViewedProducts().apply { value = shirt })

        // Each table gives back its one row with nested lists and objects intact.
        val section = db.dashboardItemsDao().getDashboardArrayList()!!.single()!!
        assertEquals("prod_1xn", section.style.view_type)
        assertEquals("Oxford Shirt", section.value[0].name)
        assertEquals("DE", db.countryCodesDao().getCountryCodeArrayList()!!.countryCodes[0].code)
        assertEquals(7, db.drawerItemsDao().getDrawer().id)
        assertEquals(101, db.recentlyViewedDao().getRecentlyViewedProducts().value[0].id)
    }
}
