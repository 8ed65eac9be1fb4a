/*
 * Routes the launch. With no saved store it either asks for location or goes straight to
 * NoStoreFoundActivity, and onRequestPermissionsResult finishes that path. With a store it fills
 * the bottom menu from the store's theme, shows HomeFragment on a fresh start and requests the
 * dashboard. The reply is parsed, written to Room on a joined worker thread, and then HomeFragment
 * is told to rebuild its list and stop its shimmer and refresh spinner. The callbacks find
 * HomeFragment only by the HOME_FRAGMENT tag it is shown under, so the two must stay the same.
 */
package com.galrivel.app95426.Home.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.galrivel.app95426.Home.fragment.HomeFragment
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.NewScreens.Fragments.BlogCategoryFragment
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.NewScreens.Fragments.ProductCategoryFragment
import com.galrivel.app95426.NewScreens.Fragments.SearchReplacementActivity
import com.galrivel.app95426.NewScreens.Fragments.SettingsFragment
import com.galrivel.app95426.R
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.presenter.ScreenRemove
import com.galrivel.app95426.services.LocationService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The launcher screen. With no store saved it hands over to NoStoreFoundActivity, after asking for
 * the location permission and, once granted, starting the location service whose country code goes
 * with the store request. Otherwise it shows the dashboard (HomeFragment) above the store's bottom
 * menu and fetches the dashboard anew.
 */
class HomeActivity : AppCompatActivity(), ScreenRemove, NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    internal lateinit var nc: NetworkCall
    lateinit var navigation: BottomNavigationView
    /**
     * Kept from the last dashboard request so that a parse failure can be reported to Crashlytics
     * with its url and body.
     */
    private var request = ""
    private var requestUrl = ""

    /** The store's bottom menu entries shown, in menu order; a menu item's id is its index here. */
    private val bottomMenuItems = ArrayList<AppSettings.BottomMenuItems>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SharedPreference.getInstance().selectedStore == null) {
            // Either permission is enough to start locating; with one already granted no dialog is
            // shown.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                openNoStoreFound(true)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST)
            }
            // Returning here skips the layout, nc and the menu, so nothing below runs on this
            // path; the activity waits for the permission reply or has already finished.
            return
        }
        // The screens that lay out by language need one; until the user picks one, the device's.
        if (SharedPreference.getInstance().getString(Constants.languageCode).isEmpty())
            // Only the language part of the default locale is saved, e.g. "en" for English (United
            // States).
            SharedPreference.getInstance().putString(Constants.languageCode, Locale.getDefault().language)
        setContentView(R.layout.activity_home)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        navigation = findViewById(R.id.navigation)
        setBottomMenu()
        // On recreation the fragment manager restores the fragment shown, so a new HomeFragment is
        // added only on a fresh start; the dashboard is still fetched each time.
        if (savedInstanceState == null)
            showFragment(HomeFragment.newInstance(), HOME_FRAGMENT)
        getUpdatedData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST)
            // Any granted entry counts, so coarse alone still starts the service; a denial still
            // opens NoStoreFoundActivity, only without locating.
            openNoStoreFound(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
    }

    /** Hands over to NoStoreFoundActivity, first starting the location service when it may locate. */
    private fun openNoStoreFound(locate: Boolean) {
        if (locate)
            startService(Intent(this, LocationService::class.java))
        // finish() removes the launcher screen, so Back from NoStoreFoundActivity does not return
        // to it.
        startActivity(Intent(this, NoStoreFoundActivity::class.java))
        finish()
    }

    /**
     * Up to five of the store's bottom menu items with status 1, each icon loaded by Glide into its
     * HomeNavIconTarget. With none the menu is hidden.
     */
    private fun setBottomMenu() {
        val items = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_bottom_menu?.bottom_menu_items
        // Filtered, then cut: of seven items with six at status 1, the first five of those six are
        // kept, in the store's order.
        items?.filter { it.status == 1 }?.take(5)?.let { bottomMenuItems.addAll(it) }
        if (bottomMenuItems.isEmpty()) {
            navigation.visibility = View.GONE
            return
        }
        bottomMenuItems.forEachIndexed { i, item ->
            val menuItem = navigation.menu.add(Menu.NONE, i, i, item.item_name)
            // The placeholder shows until Glide delivers the bitmap to the item's target.
            menuItem.setIcon(R.drawable.placeholder)
            val request = Glide.with(this).asBitmap().load(item.item_icon)
            // Each position has its own target class; position 4, the last that take(5) allows,
            // uses the fifth.
            when (i) {
                0 -> request.into(HomeNavIconTarget1(menuItem, this))
                1 -> request.into(HomeNavIconTarget2(menuItem, this))
                2 -> request.into(HomeNavIconTarget3(menuItem, this))
                3 -> request.into(HomeNavIconTarget4(menuItem, this))
                else -> request.into(HomeNavIconTarget5(menuItem, this))
            }
        }
        // Set only when there are items; an empty menu has been hidden and returned from above.
        navigation.setOnNavigationItemSelectedListener { onBottomMenuItem(it) }
    }

    /**
     * Shows the item's screen in place, or opens the cart or search screen; only an item shown in
     * place becomes the selected one.
     */
    private fun onBottomMenuItem(menuItem: MenuItem): Boolean {
        // An item_type not handled here changes nothing and is not selected.
        when (bottomMenuItems[menuItem.itemId].item_type) {
            "home" -> showFragment(HomeFragment.newInstance(), HOME_FRAGMENT)
            "product_categories" -> showFragment(ProductCategoryFragment(), PRODUCT_CATEGORY_FRAGMENT)
            "blog_categories" -> showFragment(BlogCategoryFragment.newInstance(), BLOG_CATEGORY_FRAGMENT)
            "settings" -> showFragment(SettingsFragment.newInstance(), Constants.settingsFragment)
            "cart" -> {
                startActivity(Intent(this, CartReplacementActivity::class.java))
                return false
            }
            "search" -> {
                startActivity(Intent(this, SearchReplacementActivity::class.java))
                return false
            }
            else -> return false
        }
        return true
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        // replace drops what the container held, so tapping Home again builds a fresh
        // HomeFragment.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()
    }

    /** Fetches the dashboard; the reply is cached in Room and shown by HomeFragment. */
    fun getUpdatedData() {
        // The body is empty; getAPIB builds the GET and records the request for error reports.
        nc.NetworkAPICall(api.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_DASHBOARD) {
            request = apiRequest.toString()
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api.API_DASHBOARD).setTimeout(15000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_DASHBOARD) {
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val gson = Helper.getGson(DashboardItems::class.java)
                // getJSONArray throws a JSONException when DATA is missing, unlike the optString
                // check above.
                val data = jsonstring.getJSONArray(Const.DATA)
                val items = ArrayList<DashboardItems>()
                // All items parse or none are stored: one bad item opens ErrorActivity and Room
                // keeps its old rows.
                try {
                    for (i in 0 until data.length())
                        items.add(gson.fromJson(data[i].toString(), DashboardItems::class.java))
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startActivity(Intent(this, ErrorActivity::class.java))
                    return
                }
                // Room refuses the main thread: the cache is replaced on a worker that is joined.
                val t = Thread {
                    val dao = AppDataBase.getAppDatabase(this).dashboardItemsDao()
                    // Deleting first leaves the cache holding exactly this reply's items.
                    dao.deleteAll()
                    dao.insert(*items.toTypedArray())
                }
                t.start()
                try {
                    // The main thread waits here, so HomeFragment below reads the new rows; an
                    // interrupt ends the wait early and the fragment may read before the write is
                    // done.
                    t.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Skipped while another tab is shown or the fragment has no view; the rows stay in
                // Room.
                val home = supportFragmentManager.findFragmentByTag(HOME_FRAGMENT) as HomeFragment?
                if (home?.view != null) {
                    home.setRecyclerAdapter()
                    home.disableShimmer()
                    home.swipRefreshLay.isRefreshing = false
                }
            } else {
                // An unsuccessful reply only stops the refresh spinner through ErrorCallBack; no
                // message is shown.
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        val home = supportFragmentManager.findFragmentByTag(HOME_FRAGMENT) as HomeFragment?
        if (home?.view != null)
            home.swipRefreshLay.isRefreshing = false
    }

    override fun screenValue(any: String) {
    }

    companion object {
        const val HOME_FRAGMENT = "homeFragment"
        /**
         * The request code onRequestPermissionsResult matches.
         */
        const val LOCATION_REQUEST = 125
        const val PRODUCT_CATEGORY_FRAGMENT = "productCategoryFragment"
        const val BLOG_CATEGORY_FRAGMENT = "blogCategoryFragment"
    }
}
