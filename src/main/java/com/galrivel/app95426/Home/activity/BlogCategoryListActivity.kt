/*
 * Shows a multi-level list of blog categories and opens BlogActivity for the entry the user taps.
 * onCreate must call initView before getSubCategories, because getSubCategories uses the nc and
 * api that initView sets. Categories come from the local database cache first; if the cache is
 * empty they come from a network request, and SuccessCallBack parses, caches and binds them. Group
 * taps go through mOnItemClickListener, which uses innerlevel, parentPosition and childPosition to
 * find the tapped category's children in subCategoriesArrayList, swaps them into ListAdapter and
 * extends the breadcrumb trail, whose back action restores the top level. The screen also themes
 * its toolbar from the store style, may show one banner ad, and offers product search and a cart
 * shortcut.
 */
package com.galrivel.app95426.Home.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data
import com.galrivel.app95426.ModelClasses.GenericFilter.BlogCategoryListData
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.GeneralSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.NewScreens.Fragments.CartReplacementActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.breadcrumbs.krumbsview.KrumbsView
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

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack: getAPIB supplies the request for calls made through
 * nc, and SuccessCallBack or ErrorCallBack receives the outcome.
 */
class BlogCategoryListActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    /**
     * API singleton assigned in initView; its API_GET_BLOG_CATEGORIES value names the request and
     * also selects the matching branch in getAPIB and SuccessCallBack.
     */
    private var api: API? = null
    /**
     * lateinit and assigned in initView, so getSubCategories only works if initView has already
     * run; applyLanguage replaces it on every resume through initView.
     */
    internal  lateinit var nc: NetworkCall
    /**
     * Created only once categories are available, in getSubCategories or setSubCategories, and
     * cleared in onDestroy.
     */
    private var listAdapter: ListAdapter?=null
    internal var b: Bundle? = null
    /**
     * The last group row tapped; ListAdapter compares each expandable row against it to paint that
     * row with R.color.callClr.
     */
    internal var clickedObject: Any? = null
    /**
     * Row index of the tapped child under the top-level category, stored at depth 2 and reused at
     * depth 3.
     */
    var childPosition:Int=0
    /**
     * Index of the tapped top-level category in subCategoriesArrayList, stored at depth 1 and
     * reused at depths 2 and 3.
     */
    var parentPosition:Int=0
    /**
     * Count of group taps since the breadcrumb trail was last reset, used as the nesting depth;
     * only values 1 to 3 select a lookup, and any higher value leaves the child count at 0.
     */
    var innerlevel=0
    /**
     * Holds the element parsed most recently during SuccessCallBack.
     */
    private var subCategory:Data? = null
    var card_toolbar: CardView? = null
    var text_toolbar: TextView? = null
    var cart_image: ImageView? = null
    var iv_back: ImageView? = null
    var cartLay: FrameLayout? = null
    var cartMarker: TextView? = null
    /**
     * Language code from preferences, such as "en-US"; first_ and second_ hold the parts at index
     * 0 and 1 after splitting on "-".
     */
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null

    /**
     * The getter is renamed on the JVM so it does not clash with Activity.getTitle(); initView
     * copies this value into both toolbar title views.
     */
    @get:JvmName("getTitle_2")
    var title: String? = ""
    var categoryId: String? = ""
    var sectionNameLabel: String? = ""
    /**
     * Top-level categories, each with nested sub_categories. Every drill-down lookup reads from
     * it, and the breadcrumb reset rebinds it. The cache read or a network response replaces it
     * wholesale.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()

    private var request = ""
    private var requestUrl = ""
    private var baseStyle: BaseStyle? = null
    /**
     * Row click handler, attached to the list each time an adapter is bound. A leaf tap only opens
     * the blog screen; a group tap also drills down and updates the breadcrumbs.
     */
    private val mOnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // innerlevel is raised before the lookup, so the first group tap after a reset is handled
        // as depth 1. After swapping the list, this handler also opens BlogActivity for the tapped
        // group.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            var size = 0

            innerlevel++

            // Number of children of the clicked group, looked up by the current nesting depth
            if(innerlevel==1)
            {
                // idxInLevel is the row's position within its level. At depth 1 it indexes
                // subCategoriesArrayList directly, so tapping the third top-level row sets
                // parentPosition to 2. Any null sub_categories list along the path makes the !!
                // throw.
                parentPosition=itemInfo.idxInLevel
                val categories = subCategoriesArrayList!!.get(parentPosition).sub_categories
                size = categories!!.size
            }
            else if(innerlevel==2)
            {
                childPosition=itemInfo.idxInLevel
                val categories = subCategoriesArrayList!!.get(parentPosition).sub_categories

                // At depth 2 the tapped row is a child of the category at parentPosition.
                val categories1 = categories!!.get(itemInfo.idxInLevel).sub_categories
                size = categories1!!.size
            }
            else if(innerlevel==3)
            {
                // At depth 3 the path runs through parentPosition, then childPosition, then the
                // tapped row's index.
                val categories = subCategoriesArrayList!!.get(parentPosition).sub_categories

                val categories1 = categories!!.get(childPosition).sub_categories

                val categories2 = categories1!!.get(itemInfo.idxInLevel).sub_categories
                size = categories2!!.size
            }

            // Top-level list: it is replaced by the tapped category's children. Here idxInLevel
            // equals parentPosition, since innerlevel is 1.
            if (size > 0 && level == 0) {
                val sub_categories = subCategoriesArrayList!!.get(itemInfo.idxInLevel).sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, sub_categories))
                level++
                levelposition = itemInfo.idxInLevel
            } else if (size > 0 && level == 1) {
                // At depth 3 the list shows the children of the child at childPosition.
                val categories = if (innerlevel == 3) subCategoriesArrayList!!.get(parentPosition).sub_categories!!.get(childPosition).sub_categories else subCategoriesArrayList!!.get(parentPosition).sub_categories

                // level only ever holds 0 or 1: it is raised only from 0 above and reset to 0 by
                // the breadcrumb listener, so this branch handles every deeper tap. For example,
                // at depth 2 with parentPosition 2 and a tap on row 1, the list becomes the
                // children of subCategoriesArrayList[2].sub_categories[1].
                val categories1 = categories!!.get(itemInfo.idxInLevel).sub_categories
                listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, categories1))
            }

            // Runs for group taps too, so drilling into a category also opens BlogActivity for it.
            showItemDescription(item, itemInfo)
            // addbreadcrumbs checks itemInfo.isExpanded, so the trail only changes on taps that
            // expand a row.
            addbreadcrumbs(item, itemInfo)
            Helper.closeKeyboard(this@BlogCategoryListActivity)
        }

        // The item must be a BaseItem whose data_subCat is set, otherwise the cast or the !!
        // throws. The "Image_src" preference is reset to "0" before the blog screen opens, and all
        // extras travel in one bundle under the key "blogs".
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            SharedPreference.getInstance().putString("Image_src","0")
            val intent = Intent(this@BlogCategoryListActivity, BlogActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.SECTION_NAME, (`object` as BaseItem).name)
            bundle.putString(Constants.SECTION_NAME_LABEL, `object`.data_subCat!!.title)
            bundle.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id.toString())
            bundle.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", bundle)
            startActivity(intent)
        }
    }

    private var level = 0
    private var levelposition = 0
    /**
     * Keeps the trail as a root label plus the latest expanded name. The first expansion on an
     * empty trail adds "Categories" and the name; later ones replace the last entry, so
     * [Categories, A] becomes [Categories, B]. Collapsing taps and items without data_subCat only
     * make the trail visible.
     */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.VISIBLE
        if (itemInfo.isExpanded) {


            val item = (`object` as BaseItem)
            if (item.data_subCat != null) {

                // Returns early unless the breadcrumb view's size value lies between 0 and 20
                // inclusive.
                if (!(findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size >= 0 && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).size <= 20))
                    return

                val text = item.name!!
                val isEmpty = findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.isNullOrEmpty()
                // A trail with fewer than two entries, including none, goes to the else branch,
                // which adds the root label and the name.
                if (!(isEmpty) && findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).items.size > 1) {
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(text))
                } else {

                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb("Categories"))
                    findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).addItem(Krumb(text))
                }
            }
        }
    }

    /**
     * Order matters: initView must run before getSubCategories, which uses nc and api, and before
     * setUiColor, which tints the views initView looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_list_activity)

        // Ad setup has its own try block, so a missing settings object, a null anywhere in the
        // chain or an empty ad list only prints a stack trace, and the screen still builds.
        MobileAds.initialize(this) {}
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null)
            {
                val toggle=SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle
                if(toggle!=null)
                {
                    if(toggle==1)
                    {
                        // Only the first ad entry is used, and the toggle must be exactly 1. Its
                        // position "top" or "bottom" picks the container; any other value shows no
                        // banner.
                        if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_position=="top") {
                            val mAdView = AdView(this@BlogCategoryListActivity)
                            mAdView.adSize = AdSize.BANNER
                            mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewTop).addView(mAdView)
                            val adRequest = AdRequest.Builder().build()
                            mAdView.loadAd(adRequest)
                        }else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_position=="bottom")
                        {
                            val mAdView = AdView(this@BlogCategoryListActivity)
                            mAdView.adSize = AdSize.BANNER
                            mAdView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!!.get(0).ad_unit_id
                            findViewById<RelativeLayout>(R.id.adViewBottom).addView(mAdView)
                            val adRequest = AdRequest.Builder().build()
                            mAdView.loadAd(adRequest)

                        }
                    }
                }
            }
        }
       catch (ex:Exception)
       {
           ex.printStackTrace()
       }
        // The toolbar becomes the action bar with no title text but with the up button; the title
        // is shown in separate text views instead.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The launching intent carries its extras in a bundle under "categories"; without that
        // bundle, categoryId and sectionNameLabel keep their defaults.
        val bundle = intent.getBundleExtra("categories")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORY_ID)
            sectionNameLabel = bundle.getString(Constants.SECTION_NAME_LABEL)
        }
            // Set before initView, which copies title into the toolbar views.
            title = sectionNameLabel
        initView()
        setMarker()
        getSubCategories()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setUiColor()

        // Going back in the breadcrumbs resets the list to the top level
        findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList))
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            // innerlevel is zeroed too, so the next group tap is treated as depth 1 again.
            innerlevel=0
            findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()
        }
    }

    /**
     * Does nothing when the store has no base style. The header secondary color tints the back
     * arrow, icons and titles; the header primary color fills the toolbar, the card behind it and,
     * from API 21, the status bar. Each color string passes through Helper.colorcodeverify before
     * Color.parseColor.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null)
        {
             val arrowBackDrawable = ContextCompat.getDrawable(applicationContext, R.mipmap.back)

            arrowBackDrawable!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
           supportActionBar!!.setHomeAsUpIndicator(arrowBackDrawable)
            findViewById<ImageView>(R.id.search).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // Badge colors are applied in their own try block, so a missing product_settings entry
            // or an unparsable color leaves the badge unchanged, and the status bar step still
            // runs.
            try{
                val unwrappedDrawable = DrawableCompat.wrap(cartMarker!!.background)
                DrawableCompat.setTint(unwrappedDrawable, Color.parseColor(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour))
                cartMarker!!.setTextColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour)))
            }
            catch(ex:Exception){
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = this.window
                // The window must draw system bar backgrounds and not be translucent for
                // statusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    // Uses the categories cached in the local database; requests them from the API when none are stored
    private fun getSubCategories() {
        // Starts non-null; if the DAO returns null, subCategoriesArrayList is left as it was.
        var categorylistdata:BlogCategoryListData?=BlogCategoryListData()

        try {
            // The DAO read runs on a worker thread, but join() blocks the calling thread until
            // that thread finishes, so the value is set before the check below. Any exception
            // while starting the thread is ignored.
            val thread = Thread {
            categorylistdata = AppDataBase.getAppDatabase(this@BlogCategoryListActivity).blogcategorylist().getCategorydata()
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        catch (ex:Exception)
        {

        }
        if(categorylistdata!=null)
        {
            subCategoriesArrayList = categorylistdata!!.data
        }

        // A missing cache and an empty cached list both lead to the network call; the progress bar
        // then stays visible until a callback hides it.
        if (subCategoriesArrayList.isNullOrEmpty()) {
            // Passes Const.POST and an empty body; getAPIB builds the request actually sent for
            // this API type.
            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        }
        else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // Same binding as setSubCategories, used when the cache already holds categories.
            listAdapter = ListAdapter()
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setAdapter(listAdapter)
            findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(applicationContext, subCategoriesArrayList))
        }



    }

    /**
     * Runs after onCreate and on every return to the screen: it reapplies the saved language,
     * refreshes the cart badge and decides whether the cart is shown.
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            // "en-US" gives first_ "en" and second_ "US". A code without a dash, such as "fr",
            // throws on index 1, and the catch sets first_ to the whole code.
            first_=lan!!.split("-")[0]
            second_=lan!!.split("-")[1]
        }
        catch (e:Exception)
        {
            first_=lan
        }
        applyLanguage(this, first_!!)
        setMarker()
        // Each missing level of the settings chain is replaced by an empty object, so the flag is
        // null unless fully configured. Null or 0 shows the cart; any other value hides it but
        // keeps its space.
        val disableLoginSignup = ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module
        if((disableLoginSignup ?: 0)==0)
            cartLay!!.visibility=View.VISIBLE
        else
            cartLay!!.visibility=View.INVISIBLE
    }

    /**
     * Sets the process default locale and updates this activity's resource configuration, then
     * reruns initView, which looks up the views again, recreates nc and reattaches the listeners.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)

        val resources: Resources = resources
        val displayMetrics: DisplayMetrics = resources.getDisplayMetrics()
        Locale.setDefault(locale)
        val configuration: Configuration = resources.getConfiguration()
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initView()
    }

    /**
     * Looks up the cart views itself, so it does not depend on initView. A positive count is shown
     * as text, zero hides the badge, and a null cart list leaves the badge unchanged.
     */
    private fun setMarker() {
        cartLay = findViewById(R.id.cartLay)
        cartMarker = findViewById(R.id.cartMarker)
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val rCount = SharedPreference.getInstance().cartProductsArrayList.size
            if (rCount > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.setText("" + rCount)
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Called from onCreate and again from applyLanguage on every resume; each call repeats the
     * view lookups, replaces api and nc, and reattaches the click listeners.
     */
    private fun initView() {
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back!!.setOnClickListener {
            this@BlogCategoryListActivity.onBackPressed()
        }
        cart_image = findViewById<ImageView>(R.id.cart)
        text_toolbar = findViewById<TextView>(R.id.text_toolbar)
        card_toolbar = findViewById<View>(R.id.card_toolbar) as CardView
        cartLay = findViewById<FrameLayout>(R.id.cartLay)
        cartMarker = findViewById<TextView>(R.id.cartMarker)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        findViewById<AppTextViewMedium>(R.id.toolbar_title).setText(title)
        text_toolbar!!.setText(title)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setAlwaysExpanded(false)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setNestType(NestType.MULTIPLE)
        // Search starts hidden. The search icon swaps the main toolbar row for the search field
        // and opens the keyboard; the close icon reverses that.
        findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
        findViewById<ImageView>(R.id.search).setOnClickListener {
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.VISIBLE
            findViewById<EditText>(R.id.searchEditText).requestFocus()
            Helper.showKeyboard(this)
        }
        findViewById<ImageView>(R.id.closeSearch).setOnClickListener {
            Helper.closeKeyboard(this)
            findViewById<LinearLayout>(R.id.searchEditTextLay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainToolLay).visibility = View.VISIBLE
        }
        // Only the keyboard's search action runs a search and consumes the event; other actions
        // return false and get default handling.
        findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@setOnEditorActionListener true
            }
            false
        }
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            // CartReplacementActivity receives "iv_back" = "yes" inside a bundle under "extra".
            val intent = Intent(this, CartReplacementActivity::class.java)
            val bundle = Bundle()

            bundle.putString("iv_back", "yes")

            intent.putExtra("extra", bundle)

            startActivity(intent)
        }

    }

    /**
     * trim drops leading and trailing characters whose code is at or below the space, so input
     * made only of whitespace starts nothing. Otherwise the trimmed text goes to ProductsActivity
     * as "searchKeyword".
     */
    private fun performSearch() {
        if (findViewById<EditText>(R.id.searchEditText).getText().toString().trim { it <= ' ' } != "") {
            val intent = Intent(this@BlogCategoryListActivity, ProductsActivity::class.java)
            intent.putExtra("searchKeyword", findViewById<EditText>(R.id.searchEditText).getText().toString().trim { it <= ' ' })
            Helper.closeKeyboard(this@BlogCategoryListActivity)
            startActivity(intent)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }


    /**
     * NetworkCall calls this to get the request to send. For the blog categories type it loads
     * that URL with Const.GET and a 15000 ms timeout; for any other type it returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this)
                .load(Const.GET, api!!.API_GET_BLOG_CATEGORIES)
                .setTimeout(15000)
        }
        return null
    }

    /**
     * Parses jsonArray element by element into Data through Helper.getGson. The first element that
     * fails to parse sets Crashlytics keys, logs the exception, opens ErrorActivity and returns,
     * so nothing from that response is cached or shown. An empty array gives an empty list, which
     * is still cached and bound.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson: Gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            subCategoriesArrayList = ArrayList()
            var i = 0
            val len = jsonArray.length()
            // The len > 0 guard makes this do-while act as a plain loop over indices 0 to len - 1.
            if (len > 0) {
                do {
                    try {
                        subCategory = gson.fromJson(jsonArray[i].toString(), Data::class.java)
                        subCategoriesArrayList!!.add(subCategory!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl);
                        Crashlytics.setString("request", request);
                        Crashlytics.setString("reason", e.message+"---->"+e.cause);
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                    i++
                } while (i < len)
            }
            // Cache the parsed categories in the local database
            val categoryListData=BlogCategoryListData()
            categoryListData.data=subCategoriesArrayList!!
            // The insert runs on a worker thread that the caller joins, so the cache is written
            // before the list is bound.
            val thread = Thread {
                AppDataBase.getAppDatabase(this@BlogCategoryListActivity).blogcategorylist().insert(categoryListData)
            }
            thread.start()
            try {
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            setSubCategories()
        }

    }
    /**
     * finish() after starting ErrorActivity takes this screen off the back stack.
     */
    private fun startErrorActivity() {
        val intent = Intent(this@BlogCategoryListActivity, ErrorActivity::class.java)
        startActivity(intent)
        finish()

    }
    /**
     * Creates a new adapter on each call, attaches it together with the click handler, and fills
     * it with the top-level categories.
     */
    private fun setSubCategories() {

        listAdapter = ListAdapter()
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setAdapter(listAdapter)
        findViewById<MultiLevelListView>(R.id.multiLevelMenuCategory)!!.setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(this, subCategoriesArrayList))
    }

    /**
     * Any failed call hides the spinner and shows the raw error string as a toast; no adapter is
     * bound.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show();

    }

    /**
     * The toolbar's home (up) button behaves like the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * finish() is called first so the slide transition applies to this close;
     * super.onBackPressed() then runs the default back handling.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

        super.onBackPressed()
    }

    /**
     * Connects BaseItem objects to MultiLevelListAdapter: child lookup and expandability come from
     * CustomDataProvider, and getViewForObject styles each row by its depth. Every object must be
     * a BaseItem, or the casts throw.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(`object`: Any): MutableList<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem) as MutableList<Any>
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Rows are recycled, so each depth branch sets the margin, layout visibility, text color,
         * background and image background again instead of relying on the inflated defaults. Rows
         * deeper than level 5 keep the margin and image of whatever row they last showed.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            val holder: ViewHolder
            var convertView = convertView

            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(this@BlogCategoryListActivity).inflate(R.layout.category_list_item, null)!!

                holder.nameView = convertView.findViewById(R.id.dataItemName) as TextView
                holder.arrowView = convertView.findViewById(R.id.dataItemArrow) as ImageView
                holder.imageView = convertView.findViewById(R.id.dataItemImage) as ImageView
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin=convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout=convertView.findViewById(R.id.parentLayout)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            holder.nameView!!.setText((`object` as BaseItem).name)
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
            convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
            }
            // Level 0 uses a margin of 1 * 10 dp converted to pixels, so 20 px at density 2.0, and
            // removes the hyphen image.
            if (itemInfo.level == 0) {
                val levels = itemInfo.level + 1
                val densityMultiplier = levels * 10 * resources.displayMetrics.density
                val dynamicMarginParameter = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                dynamicMarginParameter.setMargins(densityMultiplier.toInt(), 0, 0, 0)
                dynamicMarginParameter.marginStart=densityMultiplier.toInt()
                holder.dynamicMargin!!.layoutParams=dynamicMarginParameter
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))

                holder.imageView!!.background=null
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.GONE


            }
            else if(itemInfo.level == 1){
                // Level 1 left and start margin is 2 * 15 = 30 dp, so 60 px at density 2.0.
                val levels = itemInfo.level + 1
                val level=levels*15
                val densityMultiplier = level * resources.displayMetrics.density
                val dynamicMarginParameter = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                dynamicMarginParameter.setMargins(densityMultiplier.toInt(), 0, 0, 0)
                dynamicMarginParameter.setMarginStart(densityMultiplier.toInt())
                holder.dynamicMargin!!.layoutParams=dynamicMarginParameter
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background=ContextCompat.getDrawable(applicationContext,R.drawable.hyphen)

            }
            else if( itemInfo.level == 2)
            { val levels = itemInfo.level + 1
                // From level 2 onward the margin is (level + 1) * 15, applied directly as pixels
                // with no density scaling: level 2 gives 45 px and level 5 gives 90 px.
                val level=levels*15
                val dynamicMarginParameter = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                dynamicMarginParameter.setMargins(level, 0, 0, 0)
                dynamicMarginParameter.setMarginStart(level)
                holder.dynamicMargin!!.layoutParams=dynamicMarginParameter
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background=ContextCompat.getDrawable(applicationContext,R.drawable.hyphen)
           }
            else if( itemInfo.level == 3)
            {
                val levels = itemInfo.level + 1
                val level=levels*15
                val dynamicMarginParameter = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                dynamicMarginParameter.setMargins(level, 0, 0, 0)
                dynamicMarginParameter.setMarginStart(level)
                holder.dynamicMargin!!.layoutParams=dynamicMarginParameter
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background=ContextCompat.getDrawable(applicationContext,R.drawable.hyphen)

            }
            else if(itemInfo.level == 4)
            {
                val levels = itemInfo.level + 1
                val level=levels*15
                val dynamicMarginParameter = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                dynamicMarginParameter.setMargins(level, 0, 0, 0)
                dynamicMarginParameter.setMarginStart(level)
                holder.dynamicMargin!!.layoutParams=dynamicMarginParameter
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background=ContextCompat.getDrawable(applicationContext,R.drawable.hyphen)

            }
            else if(itemInfo.level == 5)
            {
                val levels = itemInfo.level + 1
                val level=levels*15
                val dynamicMarginParameter = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                dynamicMarginParameter.setMargins(level, 0, 0, 0)
                dynamicMarginParameter.setMarginStart(level)
                holder.dynamicMargin!!.layoutParams=dynamicMarginParameter
                holder.mainLay!!.visibility=View.VISIBLE
                holder.underlineLay!!.visibility=View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background=ContextCompat.getDrawable(applicationContext,R.drawable.hyphen)

            }


            // This final pass overrides the per-level text color. Expandable rows use the
            // secondary color and an arrow pointing down when expanded and right when collapsed,
            // and the last tapped group gets the R.color.callClr background.
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    convertView.setBackgroundResource(R.color.callClr)
                }
                holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))

                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)
            } else {
                // Non-expandable rows: the top level stays in the secondary color, deeper leaves
                // use the theme color, and the arrow is hidden.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerSecondaryTxtColor))
                } else {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.appThemeColor))
                }

                holder.arrowView!!.visibility = View.GONE
            }

            return convertView!!
        }

        /**
         * Stored in the row's tag, so a recycled view reuses the child views it already looked up
         * instead of calling findViewById again.
         */
        private inner class ViewHolder {
            internal var levelBeamView: LevelBeamView? = null
            internal var nameView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var infoView: TextView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var underlineLay: LinearLayout? = null
            internal var parentLayout: LinearLayout? = null
        }
    }

}
