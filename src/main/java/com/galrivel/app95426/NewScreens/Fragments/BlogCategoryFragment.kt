/*
 * Shows a drill-down list of blog categories and opens a blog listing for any clicked category.
 * When the view is created, it reads the host activity's launch bundle and picks a toolbar title.
 * It then sets up the ads, toolbar, cart badge and search. After that, getSubCategories loads the
 * category tree from the Room cache on a worker thread that it joins, and falls back to a network
 * call whose SuccessCallBack parses, caches and shows the list. Group clicks go through
 * mOnItemClickListener, which swaps the adapter's rows for the clicked children and tracks depth
 * in level, innerlevel, parentPosition and childPosition. The breadcrumbs mirror that path, and
 * their back click restores the top level, while ListAdapter styles each row by its tree level.
 */
package com.galrivel.app95426.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.Home.activity.BlogActivity
import com.galrivel.app95426.Home.activity.ErrorActivity
import com.galrivel.app95426.Home.activity.ProductsActivity
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data
import com.galrivel.app95426.ModelClasses.GenericFilter.BlogCategoryListData
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.GeneralSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.NewScreens.SideMenuActivity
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
import com.galrivel.app95426.R
import com.galrivel.app95426.structure.ItemInfo
import com.galrivel.app95426.structure.MultiLevelListAdapter
import com.galrivel.app95426.structure.MultiLevelListView
import com.galrivel.app95426.structure.NestType
import com.galrivel.app95426.structure.OnItemClickListener

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

/**
 * NetworkCall drives the network side through this interface: it asks getAPIB for a request
 * builder, then reports through SuccessCallBack or ErrorCallBack. The only apitype handled here is
 * API_GET_BLOG_CATEGORIES.
 */
class BlogCategoryFragment : Fragment(), NetworkCall.MyNetworkCallBack {
    /**
     * Assigned in initView, which onViewCreated runs before getSubCategories reads it; every
     * initView call replaces it with a new NetworkCall.
     */
    internal lateinit var nc: NetworkCall
    private var api: API? = null
    /**
     * Top-level category tree as shown at level 0; each Data's sub_categories holds its children.
     * The click listener indexes into this list by row position, so its order must match the
     * adapter's top-level rows.
     */
    private var subCategoriesArrayList: ArrayList<Data> = ArrayList()
    private var subCategory: Data? = null
    /**
     * Only read when a parse failure in SuccessCallBack is reported to Crashlytics.
     */
    private var request: String = ""
    private var requestUrl: String = ""
    /**
     * Toolbar text; onViewCreated fills it from the bundle label or a dashboard item before
     * initView writes it into both title views.
     */
    var title: String? = ""
    var categoryId: String? = ""
    private var listAdapter: ListAdapter? = null
    /**
     * Comes from the launch bundle; when null or empty, the title is looked up among the cached
     * dashboard items instead.
     */
    var sectionNameLabel: String? = ""
    var iv_back: ImageView? = null
    private var ll_back: LinearLayout? = null
    var cart_image: ImageView? = null
    var iv_hamburger: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    var progress_Bar: ProgressBar? = null
    var cartLay: FrameLayout? = null
    private var baseStyle: BaseStyle? = null

    /**
     * Filled by a worker thread in onViewCreated from the Room dashboard table; read only to find
     * the title.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems> = ArrayList()
    companion object {
        // Takes no arguments, because the fragment reads its inputs from the host activity's
        // "categories" intent bundle rather than from fragment arguments.
        fun newInstance(): Fragment {
            return BlogCategoryFragment()
        }
    }

    /**
     * Shows the breadcrumb bar, then changes the trail only for an expanded item that carries
     * data_subCat. A trail with at most one crumb gets "Categories" and the item name appended; a
     * longer trail has its last crumb replaced by the name. For example, an empty trail and a
     * click on "News" give [Categories, News], and a later click on "Local" gives [Categories,
     * Local].
     */
    fun addbreadcrumbs(`object`: Any, itemInfo: ItemInfo) {
        (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView).visibility = View.VISIBLE
        // Collapsed or non-expandable items leave the trail as it is, though the bar itself was
        // already made visible above.
        if (itemInfo.isExpanded) {
            val item = `object` as BaseItem
            if (item.data_subCat == null) {
                return
            }
            // Crumbs change only while the view's size lies between 0 and 20 inclusive.
            if ((view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView).size >= 0 && (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView).size <= 20) {
                // The BaseItem must have a name here, or this line throws.
                val name = item.name!!
                if ((view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView).items?.isEmpty() == true || (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView).items?.size ?: 0 <= 1) {
                    (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView)
                        .addItem(
                            Krumb(
                                "Categories"
                            )
                        )
                    (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView)
                        .addItem(
                            Krumb(
                                name
                            )
                        )

                } else {
                    (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView).removeLastItem()
                    (view?.findViewById(R.id.vDefaultBreadcrumbs) as KrumbsView)
                        .addItem(
                            Krumb(
                                name
                            )
                        )
                }
            }
        }
    }

    /**
     * Last group row clicked; ListAdapter compares rows against it with == to give that row the
     * callClr background.
     */
    internal var clickedObject: Any? = null
    internal var b: Bundle? = null
    /**
     * Counts group clicks since the last reset, and onViewCreated and the breadcrumb back click
     * both set it to 0. parentPosition is the row index recorded on the first click, and
     * childPosition is the row index recorded on the second.
     */
    var innerlevel = 0
    var childPosition = 0
    var parentPosition = 0
    private var bundleValue: String? = ""
    /**
     * Leaf clicks and group clicks both end in showItemDescription, so both open BlogActivity;
     * group clicks also drill the list down and update the breadcrumbs.
     */
    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, `object`: Any, itemInfo: ItemInfo) {
            showItemDescription(`object`, itemInfo)
            Helper.closeKeyboard(context as Activity)
        }
        // innerlevel rises before the lookup, so it selects the depth at which the clicked row's
        // child count is read. Example: a first click on top row 2 sets parentPosition 2 and reads
        // subCategoriesArrayList[2].sub_categories.size. A following click on row 0 sets
        // childPosition 0 and reads [2].sub_categories[0].sub_categories.size. From the fourth
        // click on, the size stays 0, so no list swap happens. These lookups sit outside the try,
        // so each sub_categories on the path must be non-null.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, `object`: Any, itemInfo: ItemInfo) {
            clickedObject = `object`
            var itemInfoArraySize: Int = 0
            innerlevel++
            if (innerlevel == 1) {
                parentPosition = itemInfo.idxInLevel
                itemInfoArraySize = subCategoriesArrayList[itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 2) {
                childPosition = itemInfo.idxInLevel
                itemInfoArraySize = subCategoriesArrayList[parentPosition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            } else if (innerlevel == 3) {
                itemInfoArraySize =
                    subCategoriesArrayList[parentPosition].sub_categories!![childPosition].sub_categories!![itemInfo.idxInLevel].sub_categories!!.size
            }
            try {
                // Only two replacements happen. At level 0 the list becomes the children of the
                // clicked top-level item and level moves to 1. At level 1 the list becomes the
                // children of the clicked row, found below parentPosition (and childPosition at
                // depth 3). Errors from either step are swallowed and the old list stays.
                if (itemInfoArraySize > 0 && level == 0) {
                    val children = subCategoriesArrayList[itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, children))
                    level++
                    levelposition = itemInfo.idxInLevel
                } else if (itemInfoArraySize > 0 && level == 1) {
                    val shown = if (innerlevel == 3) subCategoriesArrayList[parentPosition].sub_categories!![childPosition].sub_categories else subCategoriesArrayList[parentPosition].sub_categories
                    val children = shown!![itemInfo.idxInLevel].sub_categories
                    listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, children))
                }
            } catch (e: Exception) {
            }
            // The group click still opens BlogActivity and updates the breadcrumbs after any list
            // swap, whether or not a swap took place.
            showItemDescription(`object`, itemInfo)
            addbreadcrumbs(`object`, itemInfo)
            // Casting context to Activity throws if the fragment is detached at click time.
            Helper.closeKeyboard(context as Activity)
        }
        // Puts the item name, data_subCat.title and data_subCat.id (as a string) under the "blogs"
        // extra, with STICKY false, then starts BlogActivity. It first stores "0" under
        // "Image_src" in shared preferences. An item without data_subCat throws at the !! here.
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {
            SharedPreference.getInstance().putString("Image_src", "0")
            val intent = Intent(context, BlogActivity::class.java)
            val b = Bundle()
            b.putString(Constants.SECTION_NAME, (`object` as BaseItem).name)
            b.putString(Constants.SECTION_NAME_LABEL, `object`.data_subCat!!.title)
            b.putString(Constants.CATEGORIES_ID, `object`.data_subCat!!.id.toString())
            b.putBoolean(Constants.STICKY, false)
            intent.putExtra("blogs", b)
            context!!.startActivity(intent)
        }
    }
    /**
     * Shown only when the store menu_type is non-null and non-empty; see initView.
     */
    private var hamburger:  LinearLayout? = null;
    /**
     * Depth of the list currently shown: 0 for the top-level list and 1 after the first swap.
     * onGroupItemClicked only swaps when the value is 0 or 1, and the breadcrumb back click resets
     * it.
     */
    private var level = 0
    var lan: String? = null
    var first_: String? = null
    var second_: String? = null
    private var levelposition = 0
    /**
     * Order matters here: the bundle and title are read before initView writes the title; initView
     * binds progress_Bar, nc and the toolbar fields that setMarker, getSubCategories and
     * setUiColor then use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The completion callback is empty, and ad loading below does not wait for initialization
        // to finish.
        MobileAds.initialize(context) { initializationStatus: InitializationStatus? -> }

        // An ad is added only when blog_categories_page_toggle is 1, using just the first entry of
        // blog_categories_page_ads. Its ad_position must be exactly "top" or "bottom", case
        // included; any other value adds no banner. A null anywhere in the settings chain throws,
        // and the catch below only prints it, so the screen continues without an ad.
        try {
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization != null
                && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_toggle == 1
            ) {
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals(
                        "top",
                        ignoreCase = false
                    )
                ) {
                    // Builds a standard banner with the configured unit id, places it in the
                    // adViewTop container and requests an ad.
                    val adView = AdView(context)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId =
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                    view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)

                    // Load the ad
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                } else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_position.equals(
                        "bottom",
                        ignoreCase = false
                    )
                ) {
                    // Same banner setup as the top case, placed in the adViewBottom container.
                    val adView = AdView(context)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId =
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.blog_categories_page_ads!![0].ad_unit_id
                    view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)

                    // Load the ad
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Keys read: CATEGORY_ID, SECTION_NAME_LABEL and "iv_back". Without the bundle, all three
        // keep their empty-string defaults, which send the title lookup to the dashboard table and
        // the toolbar into its non-back mode.
        val bundle = requireActivity().intent.getBundleExtra("categories")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORY_ID)
            sectionNameLabel = bundle.getString(Constants.SECTION_NAME_LABEL)
            bundleValue = bundle.getString("iv_back")
        }

        // True when the label is null (null?.isEmpty() yields null, and null != false) or empty.
        // In that case the title comes from the dashboard items; otherwise the label is used
        // directly.
        if (sectionNameLabel?.isEmpty() != false) {
            // Room by default rejects queries on the main thread, so the read runs on a worker
            // thread. join then blocks until it finishes, so the loop below sees the loaded list.
            val t = Thread {
                try {
                    val dao = AppDataBase.getAppDatabase(
                        requireContext()
                    ).dashboardItemsDao()
                    // Any failure is swallowed, which leaves the list empty and the title at its
                    // previous value.
                    dashboardItemsArrayList = dao.getDashboardArrayList() as ArrayList<DashboardItems>
                } catch (e: Exception) {

                }
            }
            t.start()

            try {
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // The last item whose view_type equals "blog_cat_2x2" wins. Every item must have a
            // non-null style, because style!! sits outside any try.
            for (items in dashboardItemsArrayList)
            {
                if(items.style!!.view_type==("blog_cat_2x2"))
                {
                    title = items.label
                }
            }
        }else
        {
            title = sectionNameLabel
        }

        // Use View.findViewById to set up our view variables
        initView(requireView())
        setMarker(requireView())
        // A retained instance gets a new view with the top-level list, so the drill-down restarts.
        level = 0
        levelposition = 0
        innerlevel = 0
        getSubCategories()
        setUiColor()

        // Breadcrumb back click returns to the top level: it restores the full list, sets level,
        // levelposition and innerlevel to 0, and hides and empties the trail. Because
        // removeAllItems follows, the earlier removeLastItem does not change the final trail.
        view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).setOnPreviousItemClickListener {
            view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.removeLastItem()
            level = 0
            levelposition = 0
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subCategoriesArrayList))
            view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).visibility = View.GONE
            innerlevel = 0
            view.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs).removeAllItems()
        }
    }

    /**
     * All tinting here depends on a non-null base_style. Secondary header colors go to icons and
     * text, and primary header colors go to the toolbar, card and hamburger backgrounds. Each
     * value passes Helper.colorcodeverify before Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse. It needs initView to have bound the
     * toolbar fields first.
     */
    private fun setUiColor() {

        // dynamic theme
        val base_style = SharedPreference.getInstance().selectedStore?.theme?.base_style
        baseStyle = base_style

        if (base_style != null) {
            view?.findViewById<ImageView>(R.id.search)!!.getDrawable()
                .setTint(Color.parseColor(Helper.colorcodeverify(base_style!!.header_secondary_color)))
            view?.findViewById<ImageView>(R.id.cart)!!.getDrawable()
                .setTint(Color.parseColor(Helper.colorcodeverify(base_style!!.header_secondary_color)))
            view?.findViewById<Toolbar>(R.id.toolbar)!!
                .setBackgroundColor(Color.parseColor(Helper.colorcodeverify(base_style!!.header_primary_color)))
        }
        if (base_style != null) {
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(base_style!!.header_primary_color)))
        }
        if (base_style != null) {
            (view?.findViewById(R.id.toolbar_title) as AppTextViewMedium).setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        base_style!!.header_secondary_color
                    )
                )
            )

        }
        if (base_style != null) {
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(base_style?.header_secondary_color)))
            iv_back!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(base_style!!.header_secondary_color)))
            cart_image!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(base_style!!.header_secondary_color)))

            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(base_style?.header_secondary_color)))

            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(base_style?.header_primary_color)))

            iv_hamburger!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(base_style!!.header_secondary_color)))

            // The cart badge colors come from product_settings. The background color goes straight
            // to Color.parseColor, while the text color passes through colorcodeverify. Any null
            // or bad color here is ignored, and the badge keeps its layout colors.
            try {
                val background = cartMarker!!.background
                val bgwrapper = DrawableCompat.wrap(background)
                DrawableCompat.setTint(
                    bgwrapper, Color.parseColor(
                        SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour
                    )
                )
                cartMarker!!.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour
                        )
                    )
                )
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Tries the Room cache first and uses the network only when the cache yields an empty list. A
     * one-element array lets the worker thread's lambda hand back its result, and join makes that
     * result visible before it is read. Failures in the thread or the outer try are swallowed. The
     * progress bar is hidden only on a cache hit; after a network call, SuccessCallBack or
     * ErrorCallBack hides it.
     */
    private fun getSubCategories() {
        val categorylistdata = arrayOfNulls<BlogCategoryListData>(1)
        categorylistdata[0] = BlogCategoryListData()
        try {
            val t = Thread {
                val dao = AppDataBase.getAppDatabase(context as Activity).blogcategorylist()

                categorylistdata[0] = dao.getCategorydata()
            }
            t.start()

            try {
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }

        // When the DAO returns null, the array slot is null and the current list stays as it is.
        if (categorylistdata[0] != null) subCategoriesArrayList =
            categorylistdata[0]!!.data
        if (subCategoriesArrayList == null || subCategoriesArrayList.isEmpty()) {
            // getAPIB ignores the method and body passed here and builds its own request.
            nc.NetworkAPICall(api!!.API_GET_BLOG_CATEGORIES, false, Const.POST, JsonObject())
        } else {
            progress_Bar!!.visibility = View.GONE
            // Same adapter setup as setSubCategories: a new ListAdapter, the click listener, and
            // the top-level rows.
            listAdapter = ListAdapter()
            (view?.findViewById(R.id.multiLevelMenuCategory) as MultiLevelListView).adapter = listAdapter
            (view?.findViewById(R.id.multiLevelMenuCategory) as MultiLevelListView).setOnItemClickListener(
                mOnItemClickListener
            )
            listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subCategoriesArrayList))
        }
    }

    /**
     * languageCode is expected as "xx-YY", split on "-". A code with no "-" makes languageParts[1]
     * throw, and then the whole code is used as the language. For example, "fr-CA" gives "fr", and
     * "fr" also gives "fr".
     */
    override fun onResume() {
        super.onResume()
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            val languageParts = lan!!.split("-".toRegex()).toTypedArray()
            first_ = languageParts[0]
            second_ = languageParts[1]
        } catch (e: Exception) {
            first_=lan
        }

        // Reapplies the stored language on every resume; the doc comment above explains how first_
        // is derived.
        applyLanguage(context as Activity, first_!!)
        // Refreshes the badge count on every resume, so changes made to the cart elsewhere show
        // when this screen returns.
        setMarker(requireView())
    }

    /**
     * Sets the default Locale and this fragment's resources configuration to the given language.
     * It then reruns initView, which rebinds the views and listeners, rewrites the title and
     * creates a new NetworkCall. The activity parameter is not read.
     */
    private fun applyLanguage(activity: Activity, iso: String) {
        val locale = Locale(iso)
        val res: Resources = resources
        val dm = res.displayMetrics
        val conf: Configuration
        conf = res.configuration
        Locale.setDefault(locale)
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
        initView(requireView())
    }

    /**
     * Badge that shows the number of cart items, bound by both setMarker and initView.
     */
    var cartMarker: TextView? = null
    /**
     * A null cart list leaves the badge untouched. Otherwise a count above 0 shows the number, so
     * 3 items show "3", and a count of 0 hides the badge.
     */
    private fun setMarker(v: View) {
        cartLay = v.findViewById(R.id.cartLay)
        cartMarker = v.findViewById(R.id.cartMarker)
        val cartproductsArrayList: ArrayList<*>? =
            SharedPreference.getInstance().cartProductsArrayList
        if (cartproductsArrayList != null) {
            val cartSize = cartproductsArrayList.size

            if (cartSize > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.text = "$cartSize"
            } else {
                cartMarker!!.visibility = View.GONE
            }
        }
    }

    /**
     * Runs from onViewCreated and from every applyLanguage call, so it must be safe to repeat. It
     * rebinds the fields, reattaches the listeners and sets the toolbar, cart and search
     * visibility from the store settings.
     */
    private fun initView(v: View) {
        ll_back = v.findViewById(R.id.ll_back)
        iv_back = v.findViewById(R.id.iv_back)
        iv_back!!.setOnClickListener { onBackPressed() }
        cart_image = v.findViewById(R.id.cart)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        progress_Bar = v.findViewById(R.id.progressBar)
        cartLay = v.findViewById(R.id.cartLay)
        cartMarker = v.findViewById(R.id.cartMarker)
        hamburger = v.findViewById(R.id.hamburger)
        iv_hamburger = v.findViewById(R.id.iv_hamburger)

        api = API.getInstance()
        nc = NetworkCall(this, context as Activity)

        (view?.findViewById(R.id.toolbar_title) as AppTextViewMedium).text = title
        text_toolbar!!.text = title

        // A case-sensitive match on "yes" means the screen was opened with a back arrow. The cart
        // badge then shows unless enable_cart_badge is 0 or disable_login_signup_module is
        // non-zero. In that elvis chain, each missing level becomes a fresh object, and a null
        // module flag counts as 0.
        if(bundleValue.equals("yes",false)){
            ll_back!!.visibility=View.VISIBLE

            // enable_cart_badge is reached through !!, so missing store settings throw here rather
            // than defaulting.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0
            ) cartLay!!.visibility = View.GONE
            else if ((((((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme
                    ?: Theme()).app_settings
                    ?: AppSettings()).general_settings
                    ?: GeneralSettings()).disable_login_signup_module ?: 0)
                != 0
            ) cartLay!!.visibility = View.GONE else cartLay!!.visibility =
                View.VISIBLE

        }else{
            // An empty menu_type hides the hamburger, a non-empty one shows it, and a null one
            // hides it.
            if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type == "") hamburger!!.visibility =
                View.GONE else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.menu!!.menu_type != null) hamburger!!.visibility =
                View.VISIBLE else hamburger!!.visibility = View.GONE
            // Each bottom-menu item whose item_type contains "cart" sets the badge. Status 1 hides
            // it; otherwise the same enable_cart_badge and disable_login_signup_module rules
            // apply. Later matches overwrite earlier ones, and if no item matches, cartLay keeps
            // its current visibility.
            try {
                for (bottom_menu_items in SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!
                ) {
                    if (bottom_menu_items.item_type.contains(
                            "cart",
                            ignoreCase = false
                        )
                    ) {
                        if (bottom_menu_items.status == 1) cartLay!!.visibility =
                            View.GONE else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0
                        ) cartLay!!.visibility = View.GONE else if ((((((SharedPreference.getInstance().selectedStore
                                ?: StoreData()).theme
                                ?: Theme()).app_settings
                                ?: AppSettings()).general_settings
                                ?: GeneralSettings()).disable_login_signup_module ?: 0)
                            != 0
                        ) cartLay!!.visibility =
                            View.GONE else cartLay!!.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                // Reached when the bottom-menu chain has a null; it applies the badge rules
                // without the bottom-menu status check.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_settings!!.product_settings!!.enable_cart_badge == 0
                ) cartLay!!.visibility = View.GONE
                else if ((((((SharedPreference.getInstance().selectedStore
                        ?: StoreData()).theme
                        ?: Theme()).app_settings
                        ?: AppSettings()).general_settings
                        ?: GeneralSettings()).disable_login_signup_module ?: 0)
                    != 0
                ) cartLay!!.visibility = View.GONE else cartLay!!.visibility =
                    View.VISIBLE
            }
            ll_back!!.visibility = View.GONE
        }
        // The host activity finishes as soon as a press starts (ACTION_DOWN), not on release. The
        // event is then handed to the view's own onTouchEvent, and its result is returned.
        ll_back!!.setOnTouchListener(View.OnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity?)!!.finish()
            }
            view?.onTouchEvent(event) ?: true
        })
        // Opens the side menu as a separate activity on top of the current one.
        hamburger!!.setOnClickListener { v -> startActivity(Intent(context,SideMenuActivity::class.java))


        }
        (view?.findViewById(R.id.multiLevelMenuCategory) as MultiLevelListView).setAlwaysExpanded(
            false
        )
        (view?.findViewById(R.id.multiLevelMenuCategory) as MultiLevelListView).setNestType(
            NestType.MULTIPLE
        )
        // Search starts hidden. The search icon swaps the toolbar row for the edit field and opens
        // the keyboard, and closeSearch reverses both changes.
        view?.findViewById<LinearLayout>(R.id.searchEditTextLay)!!.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.search)!!.setOnClickListener {
            view?.findViewById<RelativeLayout>(R.id.mainToolLay)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.searchEditTextLay)!!.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.searchEditText)!!.requestFocus()
            Helper.showKeyboard(context as Activity)
        }
        view?.findViewById<ImageView>(R.id.closeSearch)!!.setOnClickListener {
            Helper.closeKeyboard(context as Activity)
            view?.findViewById<LinearLayout>(R.id.searchEditTextLay)!!.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.mainToolLay)!!.visibility = View.VISIBLE
        }
        // Only the IME search action runs performSearch and consumes the event; other actions
        // return false, so their default handling continues.
        view?.findViewById<EditText>(R.id.searchEditText)!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@setOnEditorActionListener true
            }
            false
        }
        // Passes "iv_back" = "yes" in an "extra" bundle, the same flag this fragment checks in its
        // own launch bundle to show a back arrow.
        view?.findViewById<ImageView>(R.id.cart)!!.setOnClickListener {

            val b = Bundle()
            b.putString("iv_back", "yes")
            val intent = Intent(context, CartReplacementActivity::class.java)
            intent.putExtra("extra", b)
            startActivity(intent)
        }
    }

    /**
     * Trims every leading and trailing character up to ' ', which covers spaces and control
     * characters; a blank result does nothing. Example: "  shoes " is sent to ProductsActivity as
     * searchKeyword "shoes", and the keyboard is closed first.
     */
    private fun performSearch() {
        if ((view?.findViewById(R.id.searchEditText) as EditText).text.toString().trim { it <= ' ' } != "") {
            val intent = Intent(context, ProductsActivity::class.java)
            intent.putExtra(
                "searchKeyword",
                (view?.findViewById(R.id.searchEditText) as EditText).text.toString().trim { it <= ' ' }
            )
            Helper.closeKeyboard(context as Activity)
            startActivity(intent)
        }
    }

    /**
     * With retainInstance set, this runs when the fragment is finally destroyed, not on a
     * configuration change.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }

    /**
     * Ignores method and jsonObject, and always builds a GET to the categories endpoint with a
     * 15000 ms timeout. Any other apitype gets null.
     */
    override fun getAPIB(apitype: String, method: String, jsonObject: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {
            return Ion.with(this).load(Const.GET, api!!.API_GET_BLOG_CATEGORIES)
                .setTimeout(15000)
        }
        return null
    }

    /**
     * Parses each element of jarr into a Data in order. On the first JsonParseException it reports
     * the error to Crashlytics, opens ErrorActivity, finishes the host and returns, so nothing is
     * cached or shown. A full parse is saved to Room on a worker thread that is joined; then the
     * progress bar is hidden and the list is shown.
     */
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jarr: JSONArray,
        jsonObject: JsonObject
    ) {
        val gson = Helper.getGson(Data::class.java)
        if (apitype == api!!.API_GET_BLOG_CATEGORIES) {

            // Starts from a fresh list, so the response fully replaces any earlier rows.
            subCategoriesArrayList = ArrayList()
            var i = 0
            val l = jarr.length()
            // The l > 0 guard matters because a do-while body runs once before its test, and
            // jarr[0] on an empty array would throw. With 3 elements, i takes the values 0, 1 and
            // 2.
            if (l > 0) {
                do {
                    try {
                        subCategory = gson.fromJson(jarr[i].toString(), Data::class.java)
                        subCategoriesArrayList.add(subCategory!!)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        startErrorActivity()
                        return
                    }
                    i++
                } while (i < l)
            }
            // Caching the parsed list lets the next getSubCategories call find it in Room and skip
            // the network.
            val categorylistdata = BlogCategoryListData()
            categorylistdata.data = subCategoriesArrayList
            val t = Thread {
                val dao = AppDataBase.getAppDatabase(context as Activity).blogcategorylist()
                dao.insert(categorylistdata)
            }
            t.start()
            try {
                t.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            progress_Bar!!.visibility = View.GONE
            setSubCategories()
        }
    }

    /**
     * Replaces the whole host activity with the error screen.
     */
    private fun startErrorActivity() {
        startActivity(Intent(context, ErrorActivity::class.java))
        (context as Activity?)!!.finish()
    }

    /**
     * Installs a new adapter on every call and reattaches the click listener before loading the
     * top-level rows.
     */
    private fun setSubCategories() {
        listAdapter = ListAdapter()
        (view?.findViewById(R.id.multiLevelMenuCategory) as MultiLevelListView).adapter = listAdapter
        (view?.findViewById(R.id.multiLevelMenuCategory) as MultiLevelListView).setOnItemClickListener(
            mOnItemClickListener
        )
        listAdapter!!.setDataItems(CustomDataProvider.getBlogSubcategoriesForListing(context, subCategoriesArrayList))
    }


    /**
     * Shows the raw error string as a toast; the list stays empty, and no retry is made.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        progress_Bar!!.visibility = View.GONE
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * retainInstance keeps this instance across configuration changes. Its new view shows the
     * top-level list again, and onViewCreated resets level and innerlevel to match.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the same flag as onCreate again.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.category_list_activity, container, false)
    }

    /**
     * The toolbar home item finishes the host activity, closes the keyboard and reports the item
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
               Helper.closeKeyboard(context as Activity)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the whole host activity rather than popping a fragment back stack.
     */
    fun onBackPressed() {
        (context as Activity?)!!.finish()
    }

    /**
     * The tree structure comes from CustomDataProvider, which supplies children and expandability
     * for each BaseItem; this adapter only styles the rows.
     */
    private inner class ListAdapter() : MultiLevelListAdapter() {
        override fun getSubObjects(`object`: Any): List<*>? {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Reuses the row's ViewHolder when convertView exists and inflates a new row otherwise. A
         * recycled view keeps its old state, so text color and background are reset before the
         * level-specific styling. The expandable check at the end then overrides the text color
         * and sets the arrow.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var holder: ViewHolder? = null
            var convertView = convertView

            if (convertView == null) {
                holder = ViewHolder()
                convertView =
                    LayoutInflater.from(context).inflate(R.layout.category_list_item, null)!!
                holder.nameView = convertView.findViewById(R.id.dataItemName)
                holder.arrowView = convertView.findViewById(R.id.dataItemArrow)
                holder.imageView = convertView.findViewById(R.id.dataItemImage)
                holder.mainLay = convertView.findViewById(R.id.mainLay)
                holder.underlineLay = convertView.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin = convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout = convertView.findViewById(R.id.parentLayout)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
            convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)

            // Top-level rows get the theme color at first, but the level-0 block just below sets
            // them back to the secondary text color.
            if (itemInfo.getLevel() == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
            }
            // The start indent is 10 dp × density at level 0. For example, at density 2.0 that
            // gives 10 × 1 × 2 = 20 px left and start margin.
            if (itemInfo.getLevel() == 0) {
                // start margin relative to the parent view
                var margin = 10 * (itemInfo.getLevel() + 1)

                margin = (margin * this@BlogCategoryFragment.resources.displayMetrics.density).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    margin,
                    0,
                    0,
                    0
                )
                params.marginStart = margin
                holder.dynamicMargin!!.layoutParams = params
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                holder.imageView!!.background = null
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
            } else if (itemInfo.getLevel() == 1) {
                // start margin relative to the parent view
                var margin = 15 * (itemInfo.getLevel() + 1)
                margin = (margin * this@BlogCategoryFragment.resources.displayMetrics.density).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    margin,
                    0,
                    0,
                    0
                )
                params.marginStart = margin
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.getLevel() == 2) {
                // Levels 2 to 5 use 15 × (level + 1) directly as pixels without density scaling,
                // giving 45, 60, 75 and 90. Levels above 5 get no level-specific styling.
                var margin = 15 * (itemInfo.getLevel() + 1)
                var subMargin = margin
                margin = (margin).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    margin,
                    0,
                    0,
                    0
                )
                params.marginStart = subMargin
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.getLevel() == 3) {
                var margin = 15 * (itemInfo.getLevel() + 1)
                var subMargin = margin
                margin = (margin).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    margin,
                    0,
                    0,
                    0
                )
                params.marginStart = subMargin
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.getLevel() == 4) {
                var margin = 15 * (itemInfo.getLevel() + 1)
                var subMargin = margin
                margin = (margin).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    margin,
                    0,
                    0,
                    0
                )
                params.marginStart = subMargin
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            } else if (itemInfo.getLevel() == 5) {
                var margin = 15 * (itemInfo.getLevel() + 1)
                var subMargin = margin
                margin = (margin).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    margin,
                    0,
                    0,
                    0
                )
                params.marginStart = subMargin
                holder.dynamicMargin!!.layoutParams = params

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.background = ContextCompat.getDrawable(context as Activity, R.drawable.hyphen)
            }

            // Expandable rows always use the secondary text color and show an arrow: down when
            // expanded, right when collapsed. Because the background was reset at the start of the
            // bind, only the row equal to clickedObject keeps callClr.
            if (itemInfo.isExpandable) {
                if (clickedObject != null) {
                    if (clickedObject == `object`) {
                        convertView.setBackgroundResource(R.color.callClr)
                    }
                }
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.right)
            } else {
                // Leaf rows use the secondary text color at level 0 and the theme color deeper
                // down, and have no arrow.
                if (itemInfo.getLevel() == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                } else {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                }
                holder.arrowView!!.visibility = View.GONE
            }
            return convertView
        }

        /**
         * Caches the row's child views, looked up once per inflated row and kept as the view's tag
         * for reuse.
         */
        private inner class ViewHolder( ) {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var  imageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var dynamicMargin: TextView? =null
            internal var parentLayout: LinearLayout? =null
        }
    }
}
