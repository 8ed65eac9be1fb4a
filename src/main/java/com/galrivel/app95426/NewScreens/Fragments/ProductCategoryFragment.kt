/*
 * Shows the store's product category tree as an expandable multi-level list, with a toolbar, an
 * optional banner ad, a cart badge, a search box and a breadcrumb trail. onViewCreated sets things
 * up in a fixed order: the ad, then the intent extras and the title, then initView, setMarker,
 * getSubCategories and setUiColor. Category data comes from the Room cache when no categoryId is
 * set. Otherwise, or when the cache is empty, it comes from a GET request whose JSON array
 * SuccessCallBack parses, caches and passes to setSubCategories. A tap on a group swaps the
 * adapter's items for a child list and adds a breadcrumb, using the shared counters level,
 * innerlevel, parentPosition and childPosition, and a tap on the breadcrumb's previous item resets
 * them all.
 */
package com.galrivel.app95426.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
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
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.R
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.Home.activity.ErrorActivity
import com.galrivel.app95426.Home.activity.ProductsActivity
import com.galrivel.app95426.Home.activity.WebViewActivity
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data
import com.galrivel.app95426.ModelClasses.GenericFilter.CategoryListData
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
import com.galrivel.app95426.structure.ItemInfo
import com.galrivel.app95426.structure.MultiLevelListAdapter
import com.galrivel.app95426.structure.MultiLevelListView
import com.galrivel.app95426.structure.NestType
import com.galrivel.app95426.structure.OnItemClickListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NetworkCall.MyNetworkCallBack. The category request is built in getAPIB and its reply
 * is handled in SuccessCallBack or ErrorCallBack, all matched on api.API_GET_PRODUCT_CATEGORIES.
 */
class ProductCategoryFragment: Fragment(),
    NetworkCall.MyNetworkCallBack {

    /**
     * Badge that shows the cart product count. Both initView and setMarker assign it from
     * R.id.cartMarker.
     */
    var cartMarker: TextView? = null
    var cartLay: FrameLayout? = null
    lateinit var mAdView: AdView
    private var hamburger: LinearLayout? = null
    var iv_hamburger: ImageView? = null
    internal var b: Bundle? = null
    private var baseStyle: BaseStyle? = null
    internal lateinit var nc: NetworkCall
    /**
     * Last group item tapped. getViewForObject gives the expandable row equal to it the callClr
     * background.
     */
    internal var clickedObject: Any? = null
    var progress_Bar: ProgressBar? = null
    var iv_back: ImageView? = null
    var text_toolbar: TextView? = null
    var ll_back: LinearLayout? = null
    /**
     * idxInLevel of the first and second group taps since the last reset. They form the path that
     * onGroupItemClicked follows from the top of subCategoriesArrayList.
     */
    var parentPosition: Int = 0
    var childPosition: Int = 0
    /**
     * Counts group taps since the last breadcrumb reset. Values 1 to 3 choose which depth of the
     * tree onGroupItemClicked looks up.
     */
    var innerlevel: Int = 0
    /**
     * Index of the top-level item whose children replaced the list. The breadcrumb listener sets
     * it back to 0.
     */
    private var levelposition: Int = 0
    /**
     * Bundle under Constants.DASHBOARD in the host activity's intent. It supplies the section
     * label and the "iv_back" flag.
     */
    internal var dashboardBundle: Bundle? = null
    /**
     * Set to "yes" when the screen was opened with a back button. In that case initView shows
     * ll_back and skips the hamburger and bottom-menu rules.
     */
    private var bundleValue: String? = ""
    var card_toolbar: CardView? = null
    private var sectionNameLabel: String? = ""
    var iv_cart: ImageView? = null
    private var subCategory: Data? = null
    /**
     * The full top-level category list, from the cache or from the network. Group-tap look-ups and
     * the breadcrumb reset both index into it.
     */
    private var subCategoriesArrayList: ArrayList<Data>? = ArrayList()
    private var api: API? = null
    var multiLevelMenu: MultiLevelListView? = null
    /**
     * 0 while the top-level list is shown and 1 after the first swap to child items.
     * onGroupItemClicked swaps the list only at these two values.
     */
    private var level = 0
    /**
     * Created in getSubCategories or setSubCategories, and set to null in onDestroy.
     */
    private var listAdapter: ListAdapter? = null

    /**
     * Returns the toolbar title. onViewCreated resolves it before setUiColor writes it into the
     * toolbar.
     */
    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Returns the category id. onViewCreated overwrites it from the "extra" bundle when that
     * bundle exists.
     */
    fun getCategoryId(): String? {
        return categoryId
    }

    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    /**
     * Starts empty. onViewCreated fills it from the dashboard label or the cached dashboard items.
     */
    private var title: String? = ""
    /**
     * An empty or null value means the whole tree. Only in that case is the Room cache read in
     * getSubCategories and written in SuccessCallBack.
     */
    private var categoryId: String? = ""
    /**
     * Adds the tapped item's name to the breadcrumb trail, but only when the row is now expanded
     * and its data_subCat is set. The trail becomes visible even when nothing is added. The cast
     * to BaseItem expects the adapter's items to be BaseItem.
     */
    fun addbreadcrumbs(
        `object`: Any,
        itemInfo: ItemInfo
    ) {
        view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.visibility = View.VISIBLE
            val item =  `object` as BaseItem
            if (itemInfo.isExpanded && item.data_subCat != null) {
                // Returns without adding when the KrumbsView size is outside 0 to 20.
                if (view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.size < 0 || view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.size > 20) {
                    return
                }
                val name = item.name!!
                // When the trail already holds two or more items, the separator is tinted with
                // breadcrumbcolor. Otherwise the previous-item text colour is set instead. Both
                // branches set the Poppins-Light typeface and the forward icon before adding the
                // name.
                if (!view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.items.isNullOrEmpty() && view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)!!.items.size > 1) {
                    view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setTypeface("fonts/Poppins-Light.ttf")

                    view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setSeparatorTintColor(R.color.breadcrumbcolor)
                    view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setSeparatorIcon(R.drawable.ic_forwardsvg)
                    (view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs))?.addItem(Krumb(name))
                } else {
                    view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setTypeface("fonts/Poppins-Light.ttf")
                    view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setSeparatorIcon(R.drawable.ic_forwardsvg)
                    view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setPreviousItemTextColor(R.color.breadcrumbcolor)
                    (view?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs))?.addItem(Krumb(name))
                }
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout. Views are found later in initView once onViewCreated runs.
        return inflater.inflate(R.layout.category_list_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the Mobile Ads SDK with an empty completion callback before any banner is created
        // below.
        MobileAds.initialize(context) {}
        // Any null in the store's monetization chain, or an empty ad list, throws here and is
        // caught. In that case no banner is added and setup goes on.
        try {
            if (SharedPreference.getInstance().selectedStore!!
                    .theme!!.app_monetization != null) {
                // Only the first entry of product_categories_page_ads is checked. With toggle 1
                // and position "top" the banner goes into adViewTop, and with "bottom" it goes
                // into adViewBottom. Any other position adds nothing.
                if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle == 1 && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!
                        .android!!.product_categories_page_ads!![0].ad_position.equals("top")) {
                    val adView = AdView(context)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!
                        .android!!.product_categories_page_ads!![0].ad_unit_id
                    // The banner is added to the container before loadAd, so it takes its place in
                    // the layout first.
                    view.findViewById<RelativeLayout>(R.id.adViewTop).addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }
                else if (SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!.android!!.product_categories_page_toggle == 1 && SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!
                        .android!!.product_categories_page_ads!![0].ad_position.equals("bottom")) {
                    val adView = AdView(context)
                    adView.adSize = AdSize.BANNER
                    adView.adUnitId = SharedPreference.getInstance().selectedStore!!.theme!!.app_monetization!!
                        .android!!.product_categories_page_ads!![0].ad_unit_id
                    view.findViewById<RelativeLayout>(R.id.adViewBottom).addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        // The "extra" bundle from the host activity's intent carries Constants.CATEGORY_ID.
        // Without it, categoryId keeps its current value, which is empty on a new instance.
        var bundle =  requireActivity().intent.getBundleExtra("extra")

        if(bundle!=null)
            categoryId=bundle!!.getString(Constants.CATEGORY_ID)

        // Reads SECTION_NAME_LABEL and the "iv_back" flag when the dashboard bundle is present.
        // Both strings stay empty otherwise.
        dashboardBundle=requireActivity().intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboardBundle!=null) {
            sectionNameLabel =
                dashboardBundle!!.getString(Constants.SECTION_NAME_LABEL)
            bundleValue =
                dashboardBundle!!.getString("iv_back")

        }

        // Without a section label, the title comes from the cached dashboard items. Otherwise the
        // label itself becomes the title.
        if(sectionNameLabel.isNullOrEmpty())
        {
            // Reads the dashboard items from Room on another thread. Any failure is swallowed, so
            // the list keeps its empty default.
            var t = Thread(Runnable {
                try {
                    dashboardItemsArrayList= AppDataBase.getAppDatabase(requireContext()).dashboardItemsDao().getDashboardArrayList() as ArrayList<DashboardItems>
                } catch (ex: Exception) {

                }
            })
            t.start()
            try {
                // join blocks the calling thread until the read ends, so dashboardItemsArrayList
                // is settled before the loop below.
                t.join()
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            }



            // Each item whose style view_type is "cate_2xn" sets title, so the last such item
            // wins. For example, with items labelled "A" and "B" both of that type, the title
            // becomes "B". An item with a null style throws here.
            if(dashboardItemsArrayList!=null && dashboardItemsArrayList!!.size!=0)
            {
                for (it in dashboardItemsArrayList!!) {

                    if (it.style!!.view_type.equals("cate_2xn")) {
                        title = it.label

                    }
                }
            }

        }
        else
            this.title=sectionNameLabel

        // initView must run before getSubCategories and setUiColor. It binds the views those
        // methods use with !!, and it creates nc and api, which the network branch of
        // getSubCategories needs.
        initView(requireView())
        setMarker(requireView())
        getSubCategories()
        // Runs after title is resolved and initView has bound the toolbar views, because it writes
        // title into both toolbar text views.
        setUiColor()


        // A tap on the breadcrumb's previous item returns to the top-level list. It resets level,
        // levelposition and innerlevel, reloads subCategoriesArrayList into the adapter, hides the
        // trail and clears its items.
        getView()?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.setOnPreviousItemClickListener {
            getView()?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.removeLastItem()
            level=0
            levelposition=0
            // listAdapter is set by then only if the list was built, either from the cache or by
            // setSubCategories after a successful fetch.
            listAdapter!!.setDataItems(
                CustomDataProvider.getSubcategoriesForListing(
                    context,
                    subCategoriesArrayList
                )
            )
            getView()?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.visibility = View.GONE
            innerlevel = 0

            // Clearing every item after removeLastItem leaves the trail empty, so the next
            // drill-down starts a new trail.
            getView()?.findViewById<KrumbsView>(R.id.vDefaultBreadcrumbs)?.removeAllItems()

        }

    }


    /**
     * Applies the store's header colours to the toolbar, card, hamburger, search, cart and back
     * icons, and writes title into both toolbar text views.
     */
    private fun setUiColor() {

        // Missing store or theme data falls back to new StoreData and Theme objects. The whole
        // block is skipped when base_style is still null.
        baseStyle = ((SharedPreference.getInstance().selectedStore
            ?: StoreData()).theme ?: Theme())
            .base_style

        if (baseStyle != null) {
            view?.findViewById<ImageView>(R.id.search)
                ?.getDrawable()!!
                .setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                                ?: null
                        )
                    )
                )

            view?.findViewById<ImageView>(R.id.cart)?.getDrawable()!!
                .setTint(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            baseStyle?.header_secondary_color
                        )
                    )
                )

            // Both toolbar_title and text_toolbar receive title here, so the "Change Password"
            // text that initView put on text_toolbar is replaced.
            view?.findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.text = title
            view?.findViewById<AppTextViewMedium>(R.id.toolbar_title)!!
                .setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(baseStyle?.header_secondary_color)
                    )
                )
            text_toolbar!!
                .setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(baseStyle?.header_secondary_color)
                    )
                )

            // The primary header colour goes to the backgrounds (toolbar, card, hamburger). The
            // secondary one goes to the icons and text.
            view?.findViewById<Toolbar>(R.id.toolbar)!!
                .setBackgroundColor(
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
            hamburger!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle?.header_primary_color)
                )
            )
            iv_hamburger!!.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(baseStyle!!.header_secondary_color)
                )
            )


            // Cart badge colours come from product_settings. A missing setting or an unparsable
            // colour is caught, so the badge keeps its layout colours.
            try {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(cartMarker!!.background),
                    Color.parseColor(
                        SharedPreference.getInstance().selectedStore!!
                            .theme!!.app_settings!!.product_settings!!.cart_badge_counter_bg_colour
                    )
                )

                cartMarker!!.setTextColor(Color.parseColor(
                    Helper.colorcodeverify(
                        SharedPreference.getInstance().selectedStore!!
                            .theme!!.app_settings!!.product_settings!!.cart_badge_counter_text_colour
                    )
                ))
            }
            catch (e: Exception)
            {

            }

            // SRC_IN replaces the back arrow's colour with the secondary header colour while
            // keeping its shape.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                            ?: null
                    )
                ),
                PorterDuff.Mode.SRC_IN
            )

        }

    }

    /**
     * Fills the list from the Room cache when possible, and starts the category request otherwise.
     * The list is built here only on the cache path. After a network fetch, SuccessCallBack builds
     * it through setSubCategories.
     */
    private fun getSubCategories() {

        var categoryListData: CategoryListData? = CategoryListData()


        try {
            // The Room read runs on a separate thread and join() blocks until it finishes, so categoryListData
            // is settled before the checks below. An InterruptedException only prints, and categoryListData
            // keeps its default.
            val t =
                Thread(Runnable { categoryListData = AppDataBase.getAppDatabase(context as Activity).categorylist().getCategorydata() })
            t.start()

            try {
                t.join()
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            }

        } catch (ex: Exception) {

        }


        // The cache holds the whole tree only, so a screen opened for one category fetches it.
        if (categoryListData != null && categoryId.isNullOrEmpty())
            subCategoriesArrayList = categoryListData!!.data

        // An empty or missing list leads to a network request with an empty payload. The progress
        // bar stays visible until SuccessCallBack or ErrorCallBack hides it.
        if (subCategoriesArrayList == null || subCategoriesArrayList!!.isEmpty()) {
            nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.POST, JsonObject())
        }
        else {

            // The cached list is shown at once. These steps are the same ones setSubCategories
            // runs after a fetch.
            progress_Bar!!.visibility=View.GONE

            listAdapter= ListAdapter()
            multiLevelMenu!!.setAdapter(listAdapter)


            multiLevelMenu!!.setOnItemClickListener(mOnItemClickListener)
            listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(
                context,
                subCategoriesArrayList
            ))
        }

    }

    /**
     * Adapter for MultiLevelListView. CustomDataProvider decides children and expandability for
     * each BaseItem, and getViewForObject styles each row by its nesting level.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {
        /**
         * The view calls this to get an item's children when it expands. It passes the item back
         * to CustomDataProvider as a BaseItem.
         */
        override fun getSubObjects(`object`: Any): List<*> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Builds or reuses a row, then styles it in two passes. First it sets margin, icon, colour
         * and visibility by itemInfo.level, and then it sets the arrow and highlight by
         * expandability.
         */
        override fun getViewForObject(
            `object`: Any, convertView: View?,
            itemInfo: ItemInfo
        ): View {
            val holder: ViewHolder
            var convertView: View? = convertView
            // A new row looks up its child views once and stores them in a ViewHolder tag. A
            // recycled row reads them back from the tag.
            if (convertView == null) {
                holder = ViewHolder()
                convertView =
                    LayoutInflater.from(context).inflate(R.layout.category_list_item, null)
                holder.nameView =
                    convertView.findViewById<View>(R.id.dataItemName) as TextView
                holder.arrowView =
                    convertView.findViewById(R.id.dataItemArrow)
                holder.imageView =
                    convertView.findViewById(R.id.dataItemImage)
                holder.mainLay =
                    convertView.findViewById(R.id.mainLay)
                holder.underlineLay =
                    convertView.findViewById(R.id.underLinelay)
                holder.underlineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.dynamicMargin =
                    convertView.findViewById(R.id.dynamicMargin)
                holder.parentLayout =
                    convertView.findViewById(R.id.parentLayout)
                convertView.setTag(holder)
            } else {
                holder = convertView.getTag() as ViewHolder
            }


            // Default colour and background, which the level branches below override.
            holder.nameView!!.setText((`object` as BaseItem).name)
            holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
            convertView!!.setBackgroundResource(R.color.innerPrimaryTxtColor);
            // Level 0 rows are matched by their exact upper-case name. Some fixed names are hidden
            // by setting mainLay to GONE, and every other top-level name gets a small indent.
            if (itemInfo.level == 0) {
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView!!.setBackgroundResource(R.color.innerPrimaryTxtColor);
                // MY ACCOUNT and MY ORDERS are hidden for a guest (IS_GUEST true). Otherwise they
                // are shown with the account or order icon.
                if (itemInfo.level == 0 && `object`.name.equals("MY ACCOUNT")) {
                    if (SharedPreference.getInstance()
                            .getBoolean(Constants.IS_GUEST, false)
                    ) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.account))
                    }
                }
                else if (itemInfo.level == 0 && `object`.name.equals("MY ORDERS")) {
                    if (SharedPreference.getInstance()
                            .getBoolean(Constants.IS_GUEST, false)
                    ) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.order))
                    }
                }
                else if (itemInfo.level == 0 && `object`.name.equals("ABOUT US")) {
                    // ABOUT US, SHARE APP, BLOG and LOGIN/REGISTER are hidden at level 0 in every
                    // case. The guest check for LOGIN/REGISTER ends the same way in both branches.
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.setBackground(null)
                }
                else if (itemInfo.level == 0 && `object`.name.equals("SHARE APP")) {
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.setBackground(null)
                }
                else if (itemInfo.level == 0 && `object`.name.equals("BLOG")) {
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.setBackground(null)
                }
                else if (itemInfo.level == 0 && `object`.name.equals("LOGIN/REGISTER")) {
                    if (SharedPreference.getInstance()
                            .getBoolean(Constants.IS_GUEST, false)
                    ) {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                    } else {
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                    }
                }
                else if (itemInfo.level == 0) {
                    // (0 + 1) * 10 dp is scaled by density. For example, at density 3.0 it gives
                    // 30 px for the left and start margins.
                    val mLeftPadding = ((itemInfo.level + 1) * 10 * getResources().getDisplayMetrics().density).toInt()
                    val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(
                        mLeftPadding,
                        0,
                        0,
                        0
                    )
                    params.setMarginStart(mLeftPadding)
                    holder.dynamicMargin!!.layoutParams = params
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                    holder.imageView!!.setBackground(null)
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                }
            }
            else if (itemInfo.level == 1) {
                // Level 1 uses (1 + 1) * 15 = 30 dp, scaled to pixels for the left and the start
                // margin. For example, that is 90 px at density 3.0.
                val mLeftPadding = (itemInfo.level + 1) * 15
                val Paddingdensity =
                    (mLeftPadding * getResources().getDisplayMetrics().density).toInt()
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    Paddingdensity,
                    0,
                    0,
                    0
                )
                params.setMarginStart(
                    Paddingdensity
                )
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE

                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor);
                holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.hyphen))
            }
            else if (itemInfo.level == 2) {
                // Levels 2 to 5 use (level + 1) * 15 as the margin value, passed to setMargins as
                // is. That gives 45 for level 2, 60 for level 3, 75 for level 4 and 90 for level
                // 5.
                val mLeftPadding = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    mLeftPadding,
                    0,
                    0,
                    0
                )
                params.setMarginStart(
                    mLeftPadding
                )
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE

                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.hyphen))
            }
            else if (itemInfo.level == 3) {

                val mLeftPadding = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    mLeftPadding,
                    0,
                    0,
                    0
                )
                params.setMarginStart(
                    mLeftPadding
                )
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.hyphen))
            }
            else if (itemInfo.level == 4) {
                val mLeftPadding = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    mLeftPadding,
                    0,
                    0,
                    0
                )
                params.setMarginStart(
                    mLeftPadding
                )
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.hyphen))
            }
            else if (itemInfo.level == 5) {
                val mLeftPadding = (itemInfo.level + 1) * 15
                val params = holder.dynamicMargin!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    mLeftPadding,
                    0,
                    0,
                    0
                )
                params.setMarginStart(
                    mLeftPadding
                )
                holder.dynamicMargin!!.layoutParams = params
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE

                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                convertView.setBackgroundResource(R.color.innerPrimaryTxtColor)
                holder.imageView!!.setBackground(ContextCompat.getDrawable(context as Activity, R.drawable.hyphen))
            }



            // Expandable rows get the secondary text colour at any level and a visible arrow. The
            // arrow points down when expanded and shows a chevron when collapsed.
            if (itemInfo.isExpandable) {
                if (clickedObject != null) {
                    // clickedObject is compared with ==, which calls equals, so the highlight
                    // follows BaseItem equality. At most the rows equal to the last tapped group
                    // are tinted.
                    if (clickedObject == `object`) {
                        convertView.setBackgroundResource(R.color.callClr)
                    }
                }

                holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                holder.arrowView!!.setVisibility(View.VISIBLE)
                holder.arrowView!!.setImageResource(
                    if (itemInfo.isExpanded) R.drawable.downnn else R.drawable.ic_chevron_right_black_24dp
                )
            } else {
                // Leaf rows keep the secondary colour at level 0 and use appThemeColor deeper
                // down. The arrow is hidden on them.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.innerSecondaryTxtColor))
                } else {
                    holder.nameView!!.setTextColor(ContextCompat.getColor(context as Activity, R.color.appThemeColor))
                }

                holder.arrowView!!.setVisibility(View.GONE)
            }


            return convertView
        }

        /**
         * Holds the child views found once per inflated row, so recycled rows skip findViewById.
         */
        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var infoView: TextView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var dynamicMargin: TextView? = null
            internal var parentLayout:LinearLayout?=null
        }

    }

    /**
     * Handles taps on the multi-level list. Leaf taps may open ProductsActivity. Group taps may
     * first swap the list's items, then may open ProductsActivity, add a breadcrumb and close the
     * search box.
     */
    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        // Opens ProductsActivity only when the item's data_subCat has an empty sub_categories
        // list. The "extra" bundle carries the title and the category id. data_subCat and its
        // sub_categories must be non-null, or the size check throws.
        private fun showItemDescription(`object`: Any, itemInfo: ItemInfo) {

            var intent = Intent(context, ProductsActivity::class.java)
            var bundle=Bundle()
            val selectedObject: String? =
                "" + (`object` as BaseItem).name + (`object`.cat) + (`object`.subCat)
            if (`object`.data_subCat!!.sub_categories!!.size == 0) {
                try {
                    Intent(context, WebViewActivity::class.java)
                    Bundle()

                    bundle.putString(Constants.TITLE,`object`.data_subCat!!.title)
                    // The id goes through toString().toInt(). For example, 42 becomes 42. If the
                    // conversion or the launch throws, the catch opens the same screen with
                    // category id 0.
                    bundle.putInt(Constants.CATEGORY_ID, `object`.data_subCat!!.id!!.toString().toInt())
                    intent.putExtra("extra",bundle)
                    startActivity(intent)

                } catch (e: Exception) {
                    Intent(context, WebViewActivity::class.java)
                    Bundle()

                    bundle.putString(Constants.TITLE,`object`.data_subCat!!.title)
                    bundle.putInt(Constants.CATEGORY_ID,0)
                    intent.putExtra("extra",bundle)
                    startActivity(intent)
                }
            }
        }

        // Leaf tap: may open the product list, then closes the keyboard.
        override fun onItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(context as Activity)
        }

        // Group taps drill into the tree by hand. innerlevel counts group taps since the last
        // reset, capped in effect at 3. parentPosition and childPosition record the path of
        // idxInLevel values, so depth 2 and 3 look-ups resolve against subCategoriesArrayList from
        // the top. A tap at depth 4 or more leaves itemCount at 0, so the list is not
        // replaced.
        override fun onGroupItemClicked(
            parent: MultiLevelListView,
            view: View,
            item: Any,
            itemInfo: ItemInfo
        ) {

            // Stored before the list can change, so getViewForObject can highlight this row when
            // the list redraws.
            clickedObject = item

            innerlevel++
            var itemCount = 0
            if (innerlevel == 1) {
                parentPosition = itemInfo.idxInLevel
                itemCount =
                    subCategoriesArrayList!!.get(itemInfo.idxInLevel).sub_categories!!.size
            } else if (innerlevel == 2) {
                childPosition = itemInfo.idxInLevel
                itemCount =
                    subCategoriesArrayList!!.get(parentPosition).sub_categories!!.get(
                        itemInfo.idxInLevel
                    ).sub_categories!!.size
            } else if (innerlevel == 3) {
                itemCount =
                    subCategoriesArrayList!!.get(parentPosition).sub_categories!!.get(
                        childPosition
                    ).sub_categories!!.get(
                        itemInfo.idxInLevel
                    ).sub_categories!!.size
            }

            // The list is swapped only when the tapped node has children. At fragment level 0 it
            // becomes the children of the tapped top-level item, and level moves to 1. At level 1
            // it becomes the children of the tapped row, found below parentPosition (and
            // childPosition at depth 3), and any index or null failure there leaves the current
            // list as it is.
            if (itemCount > 0) {
                // A first-level swap shows the tapped top-level item's children and records its
                // index in levelposition. Later taps go through the level 1 branch.
                if (this@ProductCategoryFragment.level == 0) {
                    listAdapter!!.setDataItems(
                        CustomDataProvider.getSubcategoriesForListing(
                            context, subCategoriesArrayList!!.get(itemInfo.idxInLevel).sub_categories
                        )
                    )
                    this@ProductCategoryFragment.level++
                    levelposition = itemInfo.idxInLevel
                }
                else if (this@ProductCategoryFragment.level == 1) {
                    try {
                        val shown = if (innerlevel == 3) subCategoriesArrayList!!.get(parentPosition).sub_categories!!.get(childPosition).sub_categories else subCategoriesArrayList!!.get(parentPosition).sub_categories
                        listAdapter!!.setDataItems(
                            CustomDataProvider.getSubcategoriesForListing(
                                context, shown!!.get(
                                    itemInfo.idxInLevel
                                ).sub_categories
                            )
                        )
                    }
                    catch (ex: Exception)
                    {

                    }
                }
            }

            // Runs after any swap. For a group whose sub_categories is empty this also opens
            // ProductsActivity, and the breadcrumb is added only if the row counts as expanded.
            showItemDescription(item, itemInfo)
            addbreadcrumbs(item,itemInfo)
            Helper.closeKeyboard(context as Activity)
            // Clicking closeSearch hides the search field and brings back the toolbar, so a
            // drill-down never leaves the search box open.
            this@ProductCategoryFragment.view!!.findViewById<ImageView>(R.id.closeSearch).performClick()


        }
    }

    /**
     * Refreshes the cart badge when the screen comes back, since the cart may have changed
     * elsewhere. It also resets the toolbar out of search mode.
     */
    override fun onResume() {
        super.onResume()
        setMarker(requireView())
        view!!.findViewById<ImageView>(R.id.closeSearch).performClick()

    }

    /**
     * Shows the number of cart products on the badge. For example, 3 items show "3" and 0 items
     * hide the badge. A null cart list leaves the badge as it was.
     */
    private fun setMarker(v: View) {
        cartMarker = v.findViewById<TextView>(R.id.cartMarker)
        cartLay=v.findViewById<FrameLayout>(R.id.cartLay)

        if(SharedPreference.getInstance().cartProductsArrayList!=null) {

            val counter = SharedPreference.getInstance().cartProductsArrayList.size

            if (counter > 0) {
                cartMarker!!.visibility = View.VISIBLE
                cartMarker!!.setText("" + counter)
            } else
                cartMarker!!.visibility = View.GONE
        }

    }

    /**
     * Binds the views, sets the visibility of the back button, hamburger and cart by store
     * settings, wires the click and search handlers, and creates api and nc. It must run before
     * getSubCategories.
     */
    private fun initView(v: View) {

        cartMarker=v.findViewById<TextView>(R.id.cartMarker)
        cartLay=v.findViewById<FrameLayout>(R.id.cartLay)
        card_toolbar = v.findViewById(R.id.card_toolbar)
        progress_Bar = v.findViewById(R.id.progressBar)
        iv_back = v.findViewById(R.id.iv_back)
        ll_back = v.findViewById(R.id.ll_back)
        iv_cart = v.findViewById(R.id.iv_cart)
        multiLevelMenu = v.findViewById(R.id.multiLevelMenuCategory)
        text_toolbar = v.findViewById(R.id.text_toolbar)
        hamburger= v.findViewById(R.id.hamburger)
        iv_hamburger= v.findViewById(R.id.iv_hamburger)

        // setUiColor later replaces this text with title.
        text_toolbar!!.text = "Change Password"

        iv_cart!!.visibility = View.GONE

        iv_back!!.setOnClickListener {
            (context as Activity).finish()
        }

        // With the back flag, the hamburger rules are skipped. The cart shows only when the badge
        // is not disabled (enable_cart_badge missing or non-zero) and disable_login_signup_module
        // is 0 or missing.
        if (bundleValue.equals("yes")) {
            ll_back!!.visibility = View.VISIBLE
            // enable_cart_badge set to 0 hides the cart. A missing settings object along the !!
            // chain throws here, because this branch has no try.
            if (null != SharedPreference.getInstance().selectedStore!!
                    .theme!!.app_settings!!
                    .product_settings!!
                    .enable_cart_badge && SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!
                    .product_settings!!
                    .enable_cart_badge!!.toInt() == 0
            ) {
                cartLay!!.visibility = View.GONE
            } else if ((((((SharedPreference.getInstance().selectedStore
                        ?: StoreData()).theme
                        ?: Theme()).app_settings
                        ?: AppSettings()).general_settings
                        ?: GeneralSettings()).disable_login_signup_module
                        ?: 0) == 0
            ) {
                cartLay!!.visibility = View.VISIBLE
            } else {
                cartLay!!.visibility = View.GONE
            }
        }
        else {


            // The hamburger shows only when menu_type is neither empty nor null. Otherwise it is
            // hidden.
            if(SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.menu!!.menu_type!="")
            {
                if(SharedPreference.getInstance().selectedStore!!
                    .theme!!.app_settings!!.menu!!.menu_type!=null)
                {
                    hamburger!!.visibility= View.VISIBLE

                }
                else
                {
                    hamburger!!.visibility= View.GONE

                }
            }
            else
            {
                hamburger!!.visibility= View.GONE

            }

            // A bottom-menu item whose type contains "cart" and has status 1 hides the toolbar
            // cart. Any other status applies the same badge and login rule as the back-flag
            // branch.
            try {
                for (items in SharedPreference.getInstance()
                    .selectedStore!!.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!) {
                    if (items.item_type.contains("cart")) {
                        if(items.status == 1) {
                            cartLay!!.visibility=View.GONE
                        }
                        else
                        {
                            if (null != SharedPreference.getInstance().selectedStore!!
                                    .theme!!.app_settings!!
                                    .product_settings!!
                                    .enable_cart_badge && SharedPreference.getInstance()
                                    .selectedStore!!.theme!!.app_settings!!
                                    .product_settings!!
                                    .enable_cart_badge!!.toInt() == 0
                            ) {
                                cartLay!!.visibility = View.GONE
                            } else if ((((((SharedPreference.getInstance().selectedStore
                                        ?: StoreData()).theme
                                        ?: Theme()).app_settings
                                        ?: AppSettings()).general_settings
                                        ?: GeneralSettings()).disable_login_signup_module
                                        ?: 0) == 0
                            ) {
                                cartLay!!.visibility = View.VISIBLE
                            } else {
                                cartLay!!.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            catch (e: Exception)
            {
                // Any failure in the bottom-menu chain falls back to the badge and login rule on
                // its own.
                if (null != SharedPreference.getInstance().selectedStore!!
                        .theme!!.app_settings!!
                        .product_settings!!
                        .enable_cart_badge && SharedPreference.getInstance()
                        .selectedStore!!.theme!!.app_settings!!
                        .product_settings!!
                        .enable_cart_badge!!.toInt() == 0
                ) {
                    cartLay!!.visibility = View.GONE
                } else if ((((((SharedPreference.getInstance().selectedStore
                            ?: StoreData()).theme
                            ?: Theme()).app_settings
                            ?: AppSettings()).general_settings
                            ?: GeneralSettings()).disable_login_signup_module
                            ?: 0) == 0
                ) {
                    cartLay!!.visibility = View.VISIBLE
                } else {
                    cartLay!!.visibility = View.GONE
                }
            }
            // Without the back flag the back button is always hidden.
            ll_back!!.visibility = View.GONE
        }

        // The activity finishes on ACTION_DOWN. The event is still passed to the view's own
        // onTouchEvent, and its result is returned.
        ll_back!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                (context as Activity).finish()
            }
           v?.onTouchEvent(event) ?: true
        })

        hamburger!!.setOnClickListener({
            startActivity(Intent(context, SideMenuActivity::class.java))
        })

        // nc is lateinit and is used by getSubCategories when the cache is empty, so this must
        // come before that call.
        api = API.getInstance()
        nc = NetworkCall(this, context as Activity)
        // Written again by setUiColor, which runs after this.
        view?.findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.text = title


        // With NestType.MULTIPLE, several branches may be open at once. setAlwaysExpanded(false)
        // leaves expansion to taps.
        multiLevelMenu!!.setAlwaysExpanded(false)
        multiLevelMenu!!.setNestType(NestType.MULTIPLE)

        // Opens CartReplacementActivity with "iv_back" set to "yes" in an "extra" bundle.
        view?.findViewById<ImageView>(R.id.cart)?.setOnClickListener {
            val intent = Intent(context,CartReplacementActivity::class.java)
            val b=Bundle()
            b.putString("iv_back","yes")
            intent.putExtra("extra",b)
            startActivity(intent)
        }
        // Search mode hides the main toolbar, shows the search field, focuses it and opens the
        // keyboard. closeSearch undoes each of these steps.
        view?.findViewById<ImageView>(R.id.search)?.setOnClickListener {
            view?.findViewById<RelativeLayout>(R.id.mainToolLay)?.visibility=View.GONE
            view?.findViewById<LinearLayout>(R.id.searchEditTextLay)?.visibility=View.VISIBLE
            view?.findViewById<EditText>(R.id.searchEditText)?.requestFocus()
            Helper.showKeyboard(context as Activity)

        }
        view?.findViewById<ImageView>(R.id.closeSearch)?.setOnClickListener {
            Helper.closeKeyboard(context as Activity)
            view?.findViewById<LinearLayout>(R.id.searchEditTextLay)?.visibility=View.GONE
            view?.findViewById<RelativeLayout>(R.id.mainToolLay)?.visibility=View.VISIBLE

        }

        // Only the keyboard's search action runs performSearch and consumes the event. Other
        // actions return false so the default handling goes on.
        view?.findViewById<EditText>(R.id.searchEditText)?.setOnEditorActionListener(object:
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return true
                }
                return false
            }

        })

    }

    /**
     * Trims every character at or below a space from both ends. For example, "  shoes " becomes
     * "shoes", which is sent as "searchKeyword" to ProductsActivity. A blank field does nothing.
     */
    private fun performSearch()
    {
        if(view?.findViewById<EditText>(R.id.searchEditText)?.text.toString().trim { it <= ' ' }!="")
        {
            val intent = Intent(context, ProductsActivity::class.java)
            intent.putExtra("searchKeyword",view?.findViewById<EditText>(R.id.searchEditText)?.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(context as Activity)
            startActivity(intent)
        }
    }
    /**
     * Drops the adapter reference when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdapter = null
    }


    /**
     * Builds the Ion request for the category API and returns null for any other apitype.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {

            // This JSON holds the type and category_id, and its text is kept in request for crash
            // reports. The request actually sent is a GET with categoryId as the "category" query
            // parameter.
            val jsonObject = JsonObject()
            jsonObject.addProperty(
                "type",
                "subcategories"
            )

            jsonObject.addProperty(
                "category_id",
                categoryId
            )

            request = jsonObject.toString()
            requestUrl = apitype
            Log.e("REQUEST", jsonObject.toString())

            // Ion.with(this) ties the request to this fragment. The request times out after 15000
            // ms.
            return Ion.with(this@ProductCategoryFragment)
                .load(Const.GET, api!!.API_GET_PRODUCT_CATEGORIES)

                .addQuery("category",categoryId)

                .setTimeout(15000)
        }

        return null
    }

    /**
     * The last request body and URL from getAPIB. They are attached to Crashlytics when parsing
     * the reply fails.
     */
    private var request: String? = ""
    private var requestUrl: String? = ""
    /**
     * Turns each element of the reply's JSON array into a Data object, caches the result when no
     * categoryId is set, and builds the list.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        val gson = Helper.getGson(
            Data::class.java
        )

        if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {

            // Starts a new list, so a repeated reply replaces the earlier categories instead of
            // adding to them. An empty array leaves it empty, and the list shows no rows.
            subCategoriesArrayList= ArrayList()
            var i = 0
            val size = jsonArray.length()
            if (size > 0) {


                while (i < size) {
                    // One element that fails to parse stops the whole load. The failure is
                    // reported to Crashlytics with the request details, ErrorActivity opens, this
                    // activity finishes, and nothing is cached or shown.
                    try {
                        subCategory=  gson.fromJson(
                            jsonArray.get(i).toString(),
                            Data::class.java
                        )
                        subCategoriesArrayList!!.add(subCategory!!)
                    }

                    catch (ex: JsonParseException) {
                        ex.printStackTrace()
                        ex.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", ex.message + "---->" + ex.cause)
                        Crashlytics.logException(ex)
                        startErrorActivity()
                        return
                    }

                    i++
                }

            }

            // The whole tree (no categoryId) is written to Room on a joined background thread, so
            // the cache is populated before the list is displayed.
            var categoryListData: CategoryListData? = CategoryListData()
            // The cache record wraps the same parsed list.
            categoryListData!!.data = subCategoriesArrayList!!

            val t = Thread(Runnable {
                // Only whole-tree results are inserted. A reply for a single category is shown but
                // not cached.
                if (categoryId.isNullOrEmpty()) AppDataBase.getAppDatabase(context as Activity).categorylist()
                    .insert(categoryListData!!)
            })
            t.start()
            try {
                t.join()
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            }
            // The progress bar is hidden only after the cache write has joined, and the list is
            // built right after.
            progress_Bar!!.visibility=View.GONE
            setSubCategories()
        }
    }

    /**
     * A failed request hides the progress bar and shows the error text in a short toast. The list
     * stays as it was.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {

        progress_Bar!!.visibility = View.GONE
        Toast.makeText(
            context,
            jsonstring,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Opens ErrorActivity and finishes the host activity, so Back does not return to this screen.
     */
    private fun startErrorActivity() {
        val intent = Intent(context, ErrorActivity::class.java)
        startActivity(intent)
        (context as Activity).finish()
    }

    /**
     * Builds a new adapter over subCategoriesArrayList and attaches the tap listener, the same way
     * the cache path in getSubCategories does.
     */
    private fun setSubCategories() {
        listAdapter= ListAdapter()
        multiLevelMenu!!.setAdapter(listAdapter)


        multiLevelMenu!!.setOnItemClickListener(mOnItemClickListener)
        listAdapter!!.setDataItems(CustomDataProvider.getSubcategoriesForListing(
            context,
            subCategoriesArrayList
        ))
    }

    /**
     * The toolbar home button finishes the host activity and closes the keyboard. Other items go
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(context as Activity)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the host activity rather than popping the fragment.
     */
    fun onBackPressed() {
        (context as Activity).finish()
    }

    companion object {
        /**
         * Returns an instance with empty title and categoryId. Both are filled from the host
         * activity's intent in onViewCreated.
         */
        fun newInstance(): Fragment {
            return ProductCategoryFragment()
        }
    }





    /**
     * Dashboard items read from Room in onViewCreated. They are used only to find the "cate_2xn"
     * label for the title.
     */
    private var dashboardItemsArrayList= ArrayList<DashboardItems>()
}
