/*
 * Shows a store's product category tree as a collapsible multi-level list, with a toolbar that
 * holds search, cart and back controls and optional banner ads. onCreate reads the category id and
 * section label from the intent and wires the views in initView. getSubCategories then fills
 * subCategoriesArrayList from the Room cache or, failing that, from the categories API, whose
 * reply is handled in SuccessCallBack. ListAdapter draws each node by its depth.
 * mOnItemClickListener reacts to taps: group taps may swap the list to a node's children and add a
 * breadcrumb, while nodes without sub-categories open ProductsActivity. A breadcrumb previous-item
 * click returns the list to the top level and resets the shared depth counters innerlevel, level
 * and levelposition.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.R
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data
import com.galrivel.app95426.ModelClasses.GenericFilter.CategoryListData
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.GeneralSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.breadcrumbs.model.Krumb
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.drawer.data.BaseItem
import com.galrivel.app95426.drawer.data.CustomDataProvider
import com.galrivel.app95426.drawer.views.LevelBeamView
import com.galrivel.app95426.structure.ItemInfo
import com.galrivel.app95426.structure.MultiLevelListAdapter
import com.galrivel.app95426.structure.MultiLevelListView
import com.galrivel.app95426.structure.NestType
import com.galrivel.app95426.structure.OnItemClickListener
import kotlinx.android.synthetic.main.category_list_activity.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity passes itself to NetworkCall as its MyNetworkCallBack, so getAPIB, SuccessCallBack
 * and ErrorCallBack below are the overrides that build the categories request and take its
 * outcome.
 */
class CategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * Created in initView. getSubCategories uses it, so initView must run first or the lateinit
     * access throws.
     */
    internal lateinit var nc: NetworkCall
    /**
     * Set from API.getInstance() in initView. Its API_GET_PRODUCT_CATEGORIES value is both the
     * request target and the key that getAPIB and SuccessCallBack match on.
     */
    private var api: API? = null
    var text_toolbar: TextView? = null
    var iv_back: ImageView? = null
    var iv_cart: ImageView? = null
    var ll_back: LinearLayout? = null
    var card_toolbar: CardView? = null
    internal var b: Bundle? = null
    /**
     * Top-level category nodes, each Data holding nested sub_categories. The list starts empty, so
     * getSubCategories falls through to the network when the cache gives nothing. The tap handlers
     * index into it by position.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    /**
     * Holds the last element parsed by SuccessCallBack before it is added to the list.
     */
    private var subCategory: Data? = null

    /**
     * Created only once data is ready, in getSubCategories or setSubCategories. The tap and
     * breadcrumb handlers use it with !!, and onDestroy clears it.
     */
    private var listAdapter: ListAdapter? = null
    /**
     * Theme colours read in setUiColor. When the store has none, no tinting is done.
     */
    private var baseStyle: BaseStyle? = null

    /**
     * Found by id in setMarker and again on group taps. onResume shows or hides it by the store's
     * login setting.
     */
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    lateinit var mAdView: AdView
    /**
     * The node of the last group tap. ListAdapter compares each expandable row with it to draw the
     * highlight background.
     */
    internal var clickedObject: Any? = null
    /**
     * Optional bundle whose SECTION_NAME_LABEL becomes the toolbar title.
     */
    internal var dashboardBundle: Bundle? = null
    /**
     * innerlevel, parentPosition and childPosition describe the path opened by group taps, and they
     * are reset by the breadcrumb handler.
     */
    var innerlevel = 0
    var parentPosition = 0
    var childPosition = 0

    /**
     * Binds the toolbar views and the search and cart controls, and creates api and nc. onCreate
     * calls it after title is set, because toolbar_title takes title here. It must also run before
     * getSubCategories and setUiColor, which need nc, api and the views found here.
     */
    private fun initView() {
        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)
        // Placeholder text. setUiColor replaces it with title when the store has a base style.
        text_toolbar!!.text = "Change Password"
        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        // Finishes as soon as a touch goes down, then still passes the event to the view's own
        // handling. With a null view it reports the touch as consumed.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })

        api = API.getInstance()
        nc = NetworkCall(this, this)
        toolbar_title.text = title
        multiLevelMenuCategory.isAlwaysExpanded = false
        multiLevelMenuCategory.setNestType(NestType.MULTIPLE)

        // Opens the cart screen with an extra bundle whose iv_back entry is "yes".
        cart.setOnClickListener {
            val intent = Intent(this, CartReplacementActivity::class.java)
            val b = Bundle()
            b.putString("iv_back", "yes")
            intent.putExtra("extra", b)
            startActivity(intent)
        }

        // Search swaps the toolbar row for the input row and opens the keyboard. closeSearch
        // reverses both, and onResume and group taps click it to reset the toolbar.
        search.setOnClickListener {
            mainToolLay.visibility = View.GONE
            searchEditTextLay.visibility = View.VISIBLE
            searchEditText.requestFocus()
            Helper.showKeyboard(this)
        }
        closeSearch.setOnClickListener {
            Helper.closeKeyboard(this)
            searchEditTextLay.visibility = View.GONE
            mainToolLay.visibility = View.VISIBLE
        }

        // Only the keyboard's search action is consumed. Other actions return false so the system
        // handles them.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                performSearch()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Toolbar text, copied from the dashboard section label in onCreate. It is empty without the
     * dashboard bundle, and null if the bundle lacks the label.
     */
    var title: String? = ""
    /**
     * Category to list. Empty or null means the whole tree, which is the only case read from or
     * written to the Room cache.
     */
    var categoryId: String? = ""
    private var sectionNameLabel: String? = ""

    /**
     * The trim removes every char up to the space from both ends, so control chars go as well as
     * spaces: "  shoes " is sent as "shoes". Blank input does nothing and leaves the keyboard
     * open.
     */
    private fun performSearch() {
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(this, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this)
            startActivity(intent)
        }

    }

    /**
     * Setup order matters. Ads come first, then the support action bar, then the intent extras,
     * then initView, the cart marker, the category load and the colours. setUiColor calls
     * supportActionBar!! and uses the views that initView found, so it must come after both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)
        MobileAds.initialize(this) { }
        // Banner ads show only when the store's Android monetization has
        // product_categories_page_toggle equal to 1. Only the first ad entry is read: position
        // "top" goes into adViewTop, "bottom" into adViewBottom, and anything else adds nothing. A
        // null anywhere in the chain, an empty ad list or a toggle that is not a number throws and
        // is caught here, so the screen opens without ads.
        try {

            if (SharedPreference.getInstance().getSelectedStore()!!.getTheme()!!
                    .getApp_monetization() != null && SharedPreference.getInstance()
                    .getSelectedStore()!!
                    .getTheme()!!.getApp_monetization()!!.getAndroid()!!
                    .getProduct_categories_page_toggle() != null && SharedPreference.getInstance()
                    .getSelectedStore()!!
                    .getTheme()!!.getApp_monetization()!!.getAndroid()!!
                    .getProduct_categories_page_toggle()!!.toInt() == 1
            ) {

                if (SharedPreference.getInstance().getSelectedStore()!!
                        .getTheme()!!.getApp_monetization()!!.getAndroid()!!
                        .getProduct_categories_page_ads()!!.get(0).ad_position.equals(
                            "top"
                        )
                ) {
                    val adView = AdView(this)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId = SharedPreference.getInstance()
                        .getSelectedStore()!!.getTheme()!!.getApp_monetization()!!
                        .getAndroid()!!.getProduct_categories_page_ads()!!.get(0).ad_unit_id

                    adViewTop.addView(adView)
                    val adRequest =
                        AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                } else if (SharedPreference.getInstance()
                        .getSelectedStore()!!.getTheme()!!.getApp_monetization()!!
                        .getAndroid()!!.getProduct_categories_page_ads()!!.get(0).ad_position.equals(
                            "bottom"
                        )
                ) {
                    val adView = AdView(this)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId = SharedPreference.getInstance()
                        .getSelectedStore()!!.getTheme()!!.getApp_monetization()!!
                        .getAndroid()!!.getProduct_categories_page_ads()!!.get(0).ad_unit_id
                    adViewBottom.addView(adView)
                    val adRequest =
                        AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The toolbar becomes the action bar with its own title cleared, since toolbar_title shows
        // the text. setUiColor later replaces the up indicator.
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The CATEGORY_ID extra is read as a string. Without the extra bundle, categoryId stays
        // empty and the whole tree is listed.
        var b = intent.getBundleExtra("extra")
        if (b != null) {
            categoryId = b.getString(Constants.CATEGORY_ID)
        }

        dashboardBundle = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle != null) {
            sectionNameLabel = dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
        }
        title = sectionNameLabel
        initView()
        setMarker()
        getSubCategories()


        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        // Any previous-item tap returns to the top level. The list is rebuilt from
        // subCategoriesArrayList, level, levelposition and innerlevel go back to 0, and the bar is
        // emptied and hidden, so the next group tap counts from depth 1 again.
        vDefaultBreadcrumbs.setOnPreviousItemClickListener {


            vDefaultBreadcrumbs.removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )

            vDefaultBreadcrumbs.visibility = View.GONE
            innerlevel = 0
            vDefaultBreadcrumbs.removeAllItems()


        }
    }

    /**
     * Tints the up arrow, search and cart icons, title text and back button with
     * header_secondary_color. It fills the toolbar, its card and the status bar with
     * header_primary_color. Each colour passes through Helper.colorcodeverify before
     * Color.parseColor. A missing store or theme falls back to empty objects, so baseStyle is null
     * and nothing changes.
     */
    private fun setUiColor() {

        baseStyle = ((SharedPreference.getInstance().selectedStore
            ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val upArrow =
                ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // The back mipmap is tinted and set as the up indicator, replacing the default arrow
            // enabled in onCreate.
            upArrow!!.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            search.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            cart.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            toolbar_title.text = title
            toolbar_title.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )


            text_toolbar!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            toolbar.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            card_toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )

            text_toolbar!!.text = title

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android L (lollipop, sdk 21) and above.

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Drawing system bar backgrounds without the translucent status flag is what lets
                // statusBarColor take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                window.statusBarColor =
                    Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_secondary_color)
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )


        }


    }

    /**
     * Loads the top-level nodes. When the whole tree is wanted, they come from the Room cache.
     * Otherwise, or when the cache is empty, a network call is made and its reply fills the list
     * in SuccessCallBack. On the cache path, the adapter is set up here and the progress bar is
     * hidden.
     */
    private fun getSubCategories() {

        var categoryListData: CategoryListData? = CategoryListData()
        try {
            // The DAO read runs on its own thread, and join makes this method wait for it, so
            // categoryListData is set before it is checked. Errors there are dropped and leave
            // either the empty default or the DAO's result.
            val t = Thread {
                categoryListData =
                    AppDataBase.getAppDatabase(this)
                        .categorylist()
                        .getCategorydata()
            }

            t.start() // spawn thread
            try {
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {

        }
        // The cache holds the whole tree only, so a screen opened for one category fetches it.
        if (categoryListData != null && categoryId.isNullOrEmpty()) {
            subCategoriesArrayList = categoryListData!!.data
        }
        // A null or empty cache, or any non-empty categoryId, reaches this point with the initial
        // empty list and triggers the request. getAPIB supplies the actual builder for this
        // apitype.
        if (subCategoriesArrayList.isNullOrEmpty()) {
            nc.NetworkAPICall(
                api!!.API_GET_PRODUCT_CATEGORIES,
                false,
                Const.POST,
                JsonObject()
            )
        } else {
            // Same setup as setSubCategories, used for the cached path.
            progressBar.visibility = View.GONE
            listAdapter = ListAdapter()
            multiLevelMenuCategory.adapter = listAdapter
            multiLevelMenuCategory.setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                    applicationContext,
                    subCategoriesArrayList
                )
            )

        }
    }

    /**
     * Refreshes the cart count each time the screen returns, since the cart may have changed on
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        setMarker()
        // This reads as (x ?: 0) == 0: the cart shows when disable_login_signup_module is 0 or
        // unset. Any other value hides it but keeps its space, since an INVISIBLE view is still
        // laid out.
        if (((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).app_settings ?: AppSettings()).general_settings
                ?: GeneralSettings()).disable_login_signup_module ?: 0 == 0
        ) {
            cartLay!!.visibility = View.VISIBLE
        } else {
            cartLay!!.visibility = View.INVISIBLE
        }

        // Collapses the search row back to the main toolbar and closes the keyboard.
        closeSearch.performClick()

    }

    /**
     * Shows the cart count badge: 3 products give "3", an empty list hides the badge, and a null
     * list leaves it as it was. It also finds cartLay, which onResume needs.
     */
    private fun setMarker() {

        cartMarker = findViewById(R.id.cartMarker)
        cartLay = findViewById<FrameLayout>(R.id.cartLay)

        if (SharedPreference.getInstance().getCartProductsArrayList() != null) {

            val countMarker: Int =
                SharedPreference.getInstance().getCartProductsArrayList().size

            if (countMarker > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "" + countMarker
            } else {
                cartMarker!!.visibility = View.GONE
            }

        }
    }

    /**
     * Drops the adapter reference when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null


    }

    /**
     * Shared tap handler, set on the list in getSubCategories and setSubCategories.
     */
    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        // Opens ProductsActivity only for a node whose data_subCat has no sub_categories, passing
        // its title and id as TITLE and CATEGORY_ID in the extra bundle. For other nodes it does
        // nothing, which is why group taps can call it too.
        private fun showItemDescription(item: Any, itemInfo: ItemInfo) {


            var pos = 0

            val intent = Intent(this@CategoryListActivity, ProductsActivity::class.java)

            val bundle = Bundle()
            val text = "" + (item as BaseItem).name + item.cat + item.subCat
            if (item.data_subCat!!.sub_categories!!.size == 0) {
                try {
                    Intent(this@CategoryListActivity, WebViewActivity::class.java)

                    Bundle()
                    pos = 0
                    // If id is null, the !! throws and the catch below repeats the launch with
                    // category id 0, keeping the title already put in the bundle.
                    val id: Int = item.data_subCat!!.id!!
                    bundle.putString(
                        Constants.TITLE,
                        item.data_subCat!!.title
                    )
                    bundle.putInt(Constants.CATEGORY_ID, id.toString().toInt())
                    intent.putExtra("extra", bundle)
                    startActivity(intent)

                } catch (e: Exception) {
                    Intent(this@CategoryListActivity, WebViewActivity::class.java)
                    Bundle()
                    bundle.putString(
                        Constants.TITLE,
                        item.data_subCat!!.title
                    )
                    bundle.putInt(Constants.CATEGORY_ID, 0)
                    intent.putExtra("extra", bundle)
                    startActivity(intent)
                }
            }

        }

        // Leaf taps open the product list and close the keyboard.
        override fun onItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
        }


        // Runs for taps on expandable rows. It records the tapped node and works out how many
        // children it has by its depth. It may then replace the list with those children. Finally
        // it tries showItemDescription, adds a breadcrumb and resets the search row.
        override fun onGroupItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {

            // innerlevel counts group taps since the breadcrumb reset and picks the path to the
            // tapped node: depth 1 stores the top index in parentPosition, depth 2 stores
            // childPosition, and depth 3 reads both. Beyond depth 3 itemCount stays 0, so the list
            // is not swapped.
            this@CategoryListActivity.clickedObject = item
            innerlevel++
            var itemCount = 0
            if (innerlevel == 1) {
                parentPosition = itemInfo.idxInLevel
                itemCount = subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 2) {
                childPosition = itemInfo.idxInLevel
                itemCount =
                    subCategoriesArrayList!![parentPosition].sub_categories!!.get(itemInfo.idxInLevel).sub_categories!!.size
            } else if (innerlevel == 3) {

                itemCount =
                    subCategoriesArrayList!![parentPosition].sub_categories!!.get(childPosition).sub_categories!!.get(
                        itemInfo.idxInLevel
                    ).sub_categories!!.size
            }


            cartMarker = findViewById(R.id.cartMarker)
            cartLay = findViewById<FrameLayout>(R.id.cartLay)
            // level stays 0 until the first swap. Tapping the top row at idxInLevel 2 when that
            // node has 4 children makes those 4 children the list contents, and level becomes 1.
            if (itemCount > 0 && level == 0) {

                listAdapter!!.setDataItems(
                    CustomDataProvider.getSubcategoriesForListing(
                        applicationContext,
                        subCategoriesArrayList!![itemInfo.idxInLevel].sub_categories
                    )

                )
                level++

                levelposition = itemInfo.idxInLevel
            } else if (itemCount > 0 && level == 1) {
                // At level 1 the list is replaced by the children of the tapped row, found below
                // subCategoriesArrayList[parentPosition] by the same path as itemCount. Any failure in
                // that lookup is swallowed and the list shown stays as it was.
                try {
                    // At depth 3 the list shows the children of the child at childPosition.
                    val shown = if (innerlevel == 3) subCategoriesArrayList!![parentPosition].sub_categories!!.get(childPosition).sub_categories else subCategoriesArrayList!![parentPosition].sub_categories
                    val children = shown!!.get(
                        itemInfo.idxInLevel
                    ).sub_categories
                    listAdapter!!.setDataItems(
                        CustomDataProvider.getSubcategoriesForListing(
                            applicationContext,
                            children
                        )
                    )
                } catch (e: Exception) {

                }


            }


            // Called for every group tap, but showItemDescription only acts on nodes with no
            // sub_categories.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@CategoryListActivity)
            closeSearch.performClick()

        }
    }

    /**
     * Adds the tapped node's name as a crumb only when the row is now expanded and carries
     * data_subCat, and only while the bar holds at most 20 crumbs, so up to 21 can be shown. The
     * bar is made visible on every call, even when nothing is added. Every branch sets the font
     * and forward separator and appends one Krumb. The empty and one-item branches also set the
     * previous-item text colour, while the branch for more than one item tints the separator
     * instead.
     */
    public fun addbreadcrumbs(item: Any, itemInfo: ItemInfo) {
        vDefaultBreadcrumbs.visibility = View.VISIBLE
        val isExpanded = itemInfo.isExpanded
        if (isExpanded) {
            if ((item as BaseItem).data_subCat != null) {
                if (vDefaultBreadcrumbs.size >= 0 && vDefaultBreadcrumbs.size <= 20) {
                    val cat = item.name!!
                    val items = vDefaultBreadcrumbs.items
                    if (items == null || items.isEmpty()) {
                        vDefaultBreadcrumbs.setTypeface("fonts/Poppins-Light.ttf")
                        vDefaultBreadcrumbs.setSeparatorIcon(
                            R.drawable.ic_forwardsvg
                        )
                        vDefaultBreadcrumbs.setPreviousItemTextColor(R.color.breadcrumbcolor)
                        vDefaultBreadcrumbs.addItem(
                            Krumb(
                                cat
                            )
                        )
                    } else {
                        if (vDefaultBreadcrumbs.items.size > 1) {
                            vDefaultBreadcrumbs.setTypeface("fonts/Poppins-Light.ttf")

                            vDefaultBreadcrumbs.setSeparatorTintColor(R.color.breadcrumbcolor)

                            vDefaultBreadcrumbs.setSeparatorIcon(
                                R.drawable.ic_forwardsvg
                            )
                            vDefaultBreadcrumbs.addItem(
                                Krumb(
                                    cat
                                )
                            )
                        } else {
                            vDefaultBreadcrumbs.setTypeface("fonts/Poppins-Light.ttf")
                            vDefaultBreadcrumbs.setSeparatorIcon(
                                R.drawable.ic_forwardsvg
                            )
                            vDefaultBreadcrumbs.setPreviousItemTextColor(R.color.breadcrumbcolor)
                            vDefaultBreadcrumbs.addItem(
                                Krumb(
                                    cat
                                )
                            )
                        }

                    }
                }
            }
        }
    }


    /**
     * Adapter for multiLevelMenuCategory. Child lookup and expandability come from
     * CustomDataProvider on BaseItem nodes. getViewForObject styles each row by its depth, by its
     * special name at the top level, and by whether it is expanded or was the last tapped group.
     */
    inner class ListAdapter : MultiLevelListAdapter() {
        /**
         * Caches the row's child views in the view tag, so reused rows skip findViewById.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null

            internal var infoView: TextView? = null

            internal var levelBeamView: LevelBeamView? = null

            internal var arrowView: ImageView? = null

            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout: LinearLayout? = null


        }

        override fun getSubObjects(obj: Any): List<*>? {
            return CustomDataProvider.getSubItems(obj as BaseItem)
        }

        override fun isExpandable(obj: Any): Boolean {


            return CustomDataProvider.isExpandable(obj as BaseItem)
        }


        /**
         * Rows are reused, so every bind sets text, colours, visibility and margins again instead
         * of trusting the reused view's state. The defaults set first are overridden by the depth
         * blocks, and those in turn by the expandable check at the end.
         */
        override fun getViewForObject(obj: Any, convertView: View?, itemInfo: ItemInfo): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                // Inflated without a parent, so the list sets the row's layout parameters.
                view = LayoutInflater.from(this@CategoryListActivity)
                    .inflate(R.layout.category_list_item, null)
                holder.nameView = view.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.imageView = view.findViewById<View>(R.id.dataItemImage) as ImageView
                holder.mainLay = view.findViewById<RelativeLayout>(R.id.mainLay)
                holder.underlineLay = view.findViewById<LinearLayout>(R.id.underLinelay)
                // New rows start with the underline hidden and the main row shown.
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = view.findViewById(R.id.dynamicMargin)
                holder.parentLayout = view.findViewById(R.id.parentLayout)


                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }



            holder.nameView!!.text = (obj as BaseItem).name
            holder.nameView!!.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.innerSecondaryTxtColor
                )
            );
            view.setBackgroundResource(R.color.innerPrimaryTxtColor)


            // At the top level, some fixed menu names are handled by name. MY ACCOUNT and MY
            // ORDERS show with an icon only when the IS_GUEST preference is false. ABOUT US, SHARE
            // APP, BLOG and LOGIN/REGISTER are always hidden, since both guest branches of the
            // last one hide it too.
            if (itemInfo.level == 0) {


                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                );
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                if (itemInfo.level == 0 && obj.name.equals("MY ACCOUNT")) {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background =
                            ContextCompat.getDrawable(applicationContext, R.drawable.account)
                    }

                } else if (itemInfo.level == 0 && obj.name.equals("MY ORDERS")) {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background =
                            ContextCompat.getDrawable(applicationContext, R.drawable.order)
                    }

                } else if (itemInfo.level == 0 && obj.name.equals("ABOUT US")) {

                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null

                } else if (itemInfo.level == 0 && obj.name.equals("SHARE APP")) {


                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null
                } else if (itemInfo.level == 0 && obj.name.equals("BLOG")) {


                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null
                } else if (itemInfo.level == 0 && obj.name.equals("LOGIN/REGISTER")) {
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                    } else {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                    }

                } else if (itemInfo.level == 0) {
                    // Other top-level rows indent (0 + 1) * 10 = 10 dp, which is 20 px at density
                    // 2.0.
                    val dpValue = 10 // margin in dips
                    val d = this@CategoryListActivity.getResources().getDisplayMetrics().density
                    val margin = (itemInfo.level + 1) * dpValue
                    val marginInPx = (margin * d).toInt()
                    var params =
                        holder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                    params.setMargins(marginInPx, 0, 0, 0)
                    params.marginStart = marginInPx
                    holder.dynamicMargin!!.layoutParams = params
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    );
                    holder.imageView!!.background = null
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }


            } else if (itemInfo.level == 1) {
                // A level-1 row indents (1 + 1) * 15 = 30 dp, converted to pixels. At density 3.0
                // that is 90 px, on the left and at the start.
                var dpValue = 15 // margin in dips
                val d = this@CategoryListActivity.getResources().getDisplayMetrics().density

                dpValue = (itemInfo.level + 1) * dpValue
                var marginInPx = (dpValue * d).toInt()
                var params =
                    holder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(marginInPx, 0, 0, 0)
                params.marginStart = marginInPx
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                );
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)

            } else if (itemInfo.level == 2) {
                // From depth 2, the margin skips the density step. Depth 2 gives (2 + 1) * 15 =
                // 45, passed straight to setMargins, which takes pixels. Depth 3 gives 60, depth 4
                // gives 75 and depth 5 gives 90.
                var dpValue = 15
                dpValue = (itemInfo.level + 1) * dpValue

                var params =
                    holder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(dpValue, 0, 0, 0)
                params.marginStart = dpValue
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                );
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 3) {
                var dpValue = 15
                dpValue = (itemInfo.level + 1) * dpValue
                var params =
                    holder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(dpValue, 0, 0, 0)
                params.marginStart = dpValue
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                );
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 4) {
                var dpValue = 15
                dpValue = (itemInfo.level + 1) * dpValue
                var params =
                    holder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(dpValue, 0, 0, 0)
                params.marginStart = dpValue
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                );
                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)
            } else if (itemInfo.level == 5) {
                var dpValue = 15
                dpValue = (itemInfo.level + 1) * dpValue
                var params =
                    holder.dynamicMargin!!.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(dpValue, 0, 0, 0)
                params.marginStart = dpValue
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.appThemeColor
                    )
                );

                view.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background =
                    ContextCompat.getDrawable(applicationContext, R.drawable.hyphen)

            }


            // Depths above 5 match none of the blocks above, so their margin and icon stay as the
            // reused view last had them. This final step sets the text colour last, so it wins
            // over the depth blocks. Expandable rows get the secondary colour and a right chevron
            // that turns into a down arrow when expanded. They get the callClr background when the
            // row equals clickedObject.
            if (itemInfo.isExpandable) {

                if (clickedObject != null && clickedObject == obj) {
                    view.setBackgroundResource(R.color.callClr)
                }
                holder.nameView!!.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.innerSecondaryTxtColor
                    )
                );
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(
                    if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp
                )
            } else {
                // Leaf rows hide the arrow. Top-level leaves keep the secondary text colour, while
                // deeper leaves use the theme colour.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.innerSecondaryTxtColor
                        )
                    )
                } else {
                    holder.nameView!!.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.appThemeColor
                        )
                    )
                }
                holder.arrowView!!.visibility = View.GONE
            }

            return view
        }
    }

    /**
     * Replaces this screen with ErrorActivity. SuccessCallBack calls it when a category fails to
     * parse.
     */
    private fun startErrorActivity() {

        val intent = Intent(this, ErrorActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * Builds a fresh adapter for the list loaded by SuccessCallBack and attaches the shared tap
     * handler. subCategoriesArrayList must already be filled.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        multiLevelMenuCategory.adapter = listAdapter
        multiLevelMenuCategory.setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(this,subCategoriesArrayList))
    }

    /**
     * Gives the request builder for a call. For the categories API, it sends a GET with categoryId
     * as the category query and a 15 s timeout. The JSON with type and category_id is only logged
     * and kept in request and requestUrl for crash reports. Other apitypes get null.
     */
    override fun getAPIB(
        apitype: String,
        method: String,
        apiRequest: JsonObject
    ): Builders.Any.B? {
        return when (apitype) {

            api!!.API_GET_PRODUCT_CATEGORIES -> {
                val obj = JsonObject()
                obj.addProperty("type", "subcategories")
                obj.addProperty("category_id", categoryId)
                request = obj.toString()
                requestUrl = apitype
                Log.e("REQUEST", obj.toString())

                Ion.with(this)
                    .load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES)
                    .addQuery("category", categoryId)
                    .setTimeout(15000)
            }

            else -> null
        }
    }

    /**
     * Last request URL and body, read only by the crash report in SuccessCallBack.
     */
    private var requestUrl: String = ""
    private var request: String = ""

    /**
     * Parses each element of jsonArray into a Data node with the Gson from Helper, caches the full
     * tree and shows the list. Only the categories apitype is handled, and other apitypes do
     * nothing.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        val gson = Helper.getGson(Data::class.java)

        when (apitype) {
            api!!.API_GET_PRODUCT_CATEGORIES -> {


                // The list is replaced, not appended to, so a repeated reply does not duplicate
                // nodes.
                subCategoriesArrayList = ArrayList()

                for (i in 0 until jsonArray.length()) {
                    try {
                        subCategory = gson.fromJson(
                            jsonArray[i].toString(),
                            Data::class.java
                        )
                        subCategoriesArrayList!!.add(
                            subCategory!!
                        )


                    } catch (e: JsonParseException) {
                        // One bad element ends the whole load. The request details and the error
                        // go to Crashlytics, ErrorActivity opens, and this screen finishes without
                        // showing the nodes parsed so far.
                        e.printStackTrace()


                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)

                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                }


                // The whole tree (no categoryId) is written to Room before the list is shown, so
                // the next launch of this screen reads it from cache and skips the network. join()
                // keeps the insert ahead of setSubCategories.
                var categoryListData = CategoryListData()
                categoryListData.data = subCategoriesArrayList!!
                val t = Thread {
                    if (categoryId.isNullOrEmpty()) AppDataBase.getAppDatabase(this)
                        .categorylist()
                        .insert(categoryListData)
                }

                t.start() // spawn thread
                try {
                    t.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Hidden before setSubCategories builds the adapter.
                progressBar.visibility = View.GONE
                setSubCategories()
            }


        }


    }

    /**
     * Hides the spinner and shows the raw error text as a short toast. The list stays as it was,
     * so on a first load it shows nothing.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()

    }

    /**
     * level is 0 while the top-level list is shown and becomes 1 after the first group-tap swap.
     * levelposition keeps the top index of that swap. The breadcrumb handler resets both to 0.
     */
    private var level = 0
    private var levelposition = 0
    /**
     * The action bar's up button acts as back and also closes the keyboard.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes with the slide-right animation before calling the base back handling.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
