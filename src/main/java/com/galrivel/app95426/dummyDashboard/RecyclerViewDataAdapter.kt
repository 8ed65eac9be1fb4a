/*
 * Reads the dashboard items and the recently viewed products from Room once, in the constructor,
 * and waits for that read to finish. Each remaining item then becomes one section row, whose inner
 * RecyclerView gets a layout manager and a section adapter chosen by view type. The recently
 * viewed list is shared with every holder. The view all button opens ProductsActivity,
 * CategoryListActivity or BlogCategoryListActivity with a bundle of the section's name and label.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.Dashboard_Item_Type
import com.galrivel.app95426.Home.activity.BlogCategoryListActivity
import com.galrivel.app95426.Home.activity.CategoryListActivity
import com.galrivel.app95426.Home.activity.ProductsActivity
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems
import com.galrivel.app95426.ModelClasses.RecentlyViewedProducts
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.dashboardDemoModel.SaleItemModel
import com.galrivel.app95426.dashboardViewHolder.DashboardHorizontalRecyclerView
import com.galrivel.app95426.dummyDashboard.dummyModel.NewlyModel
import com.galrivel.app95426.presenter.ScreenRemove

/**
 * The home list: one section per dashboard item cached in Room, shown by its style.view_type through
 * the section adapters. Items of a view_type the app does not know are left out.
 */
class RecyclerViewDataAdapter(private val mContext: Context, private val screenRemove: ScreenRemove) :
    RecyclerView.Adapter<DashboardHorizontalRecyclerView>() {

    /**
     * A var because the worker replaces it; it stays empty if the read fails before that.
     */
    private var dashboardItems = ArrayList<DashboardItems>()
    /**
     * Filled once by the worker, and the same list is handed to every holder in
     * onCreateViewHolder.
     */
    private val recentlyViewed = ArrayList<SaleItemModel>()

    init {
        // Room refuses the main thread, so the cache is read on a worker that is joined.
        val t = Thread {
            try {
                val db = AppDataBase.getAppDatabase(mContext)
                // A null DAO result becomes an empty list and null entries are dropped. Only items
                // whose view_type maps to a known type are kept, which is what the !! in
                // getItemViewType relies on.
                dashboardItems = ArrayList(db.dashboardItemsDao().getDashboardArrayList().orEmpty()
                    .filterNotNull().filter { Dashboard_Item_Type.of(it.style?.view_type) != null })
                // Room's generated DAO returns null while the table is empty.
                val row: RecentlyViewedProducts? = db.recentlyViewedDao().getRecentlyViewedProducts()
                // A null name becomes "", and every entry gets the placeholder drawable and an
                // empty colour string.
                row?.value?.forEach { recentlyViewed.add(SaleItemModel(it.name ?: "", R.drawable.placeholder, "")) }
            } catch (e: Exception) {
                // A failure keeps whatever was loaded before it, e.g. dashboardItems may be filled
                // while recentlyViewed stays empty.
                e.printStackTrace()
            }
        }
        t.start()
        try {
            // Blocks the constructing thread until the read ends, so getItemCount sees the data
            // without any notify call.
            t.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * The !! holds only because the constructor filtered out unknown view types.
     */
    override fun getItemViewType(position: Int): Int = Dashboard_Item_Type.of(dashboardItems[position].style?.view_type)!!

    override fun getItemCount(): Int = dashboardItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardHorizontalRecyclerView {
        val v = LayoutInflater.from(mContext).inflate(R.layout.dashboard_section, parent, false)
        return DashboardHorizontalRecyclerView(v, mContext, recentlyViewed)
    }

    override fun onBindViewHolder(holder: DashboardHorizontalRecyclerView, position: Int) {
        val item = dashboardItems[position]
        val type = getItemViewType(position)
        // A null value becomes an empty list, so a section adapter gets no rows rather than null.
        val value = item.value ?: ArrayList()
        val list = holder.dashboard_horizontal_RecyclerView
        holder.dashboardItemType.text = item.label
        // Reset on every bind because holders are recycled and the recently viewed and pages cases
        // hide this button.
        holder.dashboardItemTypeBtn.visibility = View.VISIBLE
        // Turning off nested scrolling stops the inner list from scrolling on its own inside the
        // outer list.
        list.isNestedScrollingEnabled = false
        when (type) {
            Dashboard_Item_Type.PRODUCT_1XN_SECTION -> {
                list.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                list.adapter = SectionListDataAdapter_Prod1xn(mContext, value)
            }
            Dashboard_Item_Type.PRODUCT_2XN_SECTION -> {
                list.layoutManager = GridLayoutManager(mContext, 2)
                list.adapter = SectionListDataAdapter_newarrival(mContext, value)
            }
            Dashboard_Item_Type.CATEGORY_SECTION -> {
                list.layoutManager = GridLayoutManager(mContext, 2)
                list.adapter = SectionListDataAdapter_CatOneByeOne(mContext, value)
            }
            Dashboard_Item_Type.BLOG_2X2_SECTION -> {
                list.layoutManager = GridLayoutManager(mContext, 2)
                list.adapter = SectionListDataAdapter_2x2_Blog(mContext, value)
            }
            Dashboard_Item_Type.BLOG_4X1_SECTION -> {
                list.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                list.adapter = SectionListDataAdapter_4x1_Blog(mContext, value)
            }
            Dashboard_Item_Type.BLOG_CATEGORY_SECTION -> {
                list.layoutManager = GridLayoutManager(mContext, 2)
                // Each entry shows its rendered title, falling back to its name when the title or
                // its text is null.
                list.adapter = SectionListDataAdapter_NewlyAdded(mContext, ArrayList(value.map { NewlyModel(it.title?.rendered ?: it.name) }))
            }
            Dashboard_Item_Type.RECENTLY_VIEWD_SECTION -> {
                holder.dashboardItemTypeBtn.visibility = View.GONE
                // No inner adapter is set here; the holder binds a model carrying the section
                // label and uses the recentlyViewed list it got at creation.
                holder.bindData(SaleItemModel(item.label ?: "", R.drawable.placeholder, ""), type)
            }
            Dashboard_Item_Type.PAGES_SECTION -> {
                holder.dashboardItemTypeBtn.visibility = View.GONE
                // The pages end with a "more" row, which opens the list of all pages.
                val more = Product()
                more.title = Product.Rendered()
                more.title!!.rendered = mContext.getString(R.string._more)
                list.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                // value + more builds a new list with the more row last, e.g. 4 pages give 5 rows.
                list.adapter = SectionListDataAdapter_BottomMenu_list(mContext, ArrayList(value + more))
            }
        }
        // Set for every type, though the button is hidden for recently viewed and pages sections.
        holder.dashboardItemTypeBtn.setOnClickListener { viewAll(item, type) }
    }

    /** "View all": a product section's products, or the product or blog category screen. */
    private fun viewAll(item: DashboardItems, type: Int) {
        val bundle = Bundle()
        bundle.putString(Constants.SECTION_NAME, item.item_type)
        bundle.putString(Constants.SECTION_NAME_LABEL, item.label)
        bundle.putString("iv_back", "yes")
        // Product sections go to the product list and category sections to the category screen;
        // every other type falls to the blog categories, under a different extra key.
        val intent = when (type) {
            Dashboard_Item_Type.PRODUCT_1XN_SECTION, Dashboard_Item_Type.PRODUCT_2XN_SECTION ->
                Intent(mContext, ProductsActivity::class.java).putExtra(Constants.DASHBOARD, bundle)
            Dashboard_Item_Type.CATEGORY_SECTION ->
                Intent(mContext, CategoryListActivity::class.java).putExtra(Constants.DASHBOARD, bundle)
            else -> Intent(mContext, BlogCategoryListActivity::class.java).putExtra("categories", bundle)
        }
        mContext.startActivity(intent)
    }
}
