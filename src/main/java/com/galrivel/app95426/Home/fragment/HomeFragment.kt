/*
 * Drives the home dashboard screen. When its view is created it reads the cached dashboard items
 * from the Room database and shows either a shimmer placeholder or the list backed by
 * RecyclerViewDataAdapter. initViews has to bind the views and listeners first, because the
 * database check uses the context and views it assigns. Pull-to-refresh is handed to the host
 * HomeActivity, and a scroll listener allows it only while the list is at its top.
 */
package com.galrivel.app95426.Home.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.facebook.shimmer.ShimmerFrameLayout
import com.galrivel.app95426.Home.activity.HomeActivity
import com.galrivel.app95426.ModelClasses.GenericDrawer.Banners
import com.galrivel.app95426.ModelClasses.GenericDrawer.MainCategory
import com.galrivel.app95426.R
import com.galrivel.app95426.RoomDatabase.AppDataBase
import com.galrivel.app95426.dummyDashboard.RecyclerViewDataAdapter
import com.galrivel.app95426.presenter.ScreenRemove

import java.util.Timer

class HomeFragment : Fragment(), View.OnClickListener, ScreenRemove {
    private val cores = Runtime.getRuntime().availableProcessors()
    lateinit var rv: RecyclerView
    internal var timer: Timer? = null

    lateinit var adapter: RecyclerViewDataAdapter
    var screenRemove: ScreenRemove? = null
    internal var ctx: Context? = null

    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal var gridLayoutManager: GridLayoutManager? = null

    lateinit var swipRefreshLay: SwipeRefreshLayout

    internal lateinit var mShimmerFrameLayout: ShimmerFrameLayout

    internal lateinit var viewPager: ViewPager

    internal var isLastPageHandled = false

    internal var categoryMen: ImageView? = null
    internal var categoryWomen: ImageView? = null
    internal var categoryKids: ImageView? = null
    internal var categoryHome: ImageView? = null
    internal var categoryTech: ImageView? = null
    internal var categoryTravel: ImageView? = null
    internal var categorySports: ImageView? = null

    internal var mainCategoryArrayList: ArrayList<MainCategory>? = null
    internal var bannersArrayList: ArrayList<Banners>? = null
    internal var imageUrls: ArrayList<String>? = null

    companion object {
        /**
         * Lives in the companion, so one flag is shared by every HomeFragment; onViewCreated,
         * initViews and onResume reset it to false.
         */
        var clickInProgress: Boolean = false
        fun newInstance(): Fragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        clickInProgress = false
        // Must be assigned before initViews, which passes it with !! to the adapter; the cast
        // throws ClassCastException if the activity does not implement ScreenRemove.
        screenRemove = requireActivity() as ScreenRemove?

        initViews(view)

        // Shows the shimmer while no dashboard items are cached, otherwise the list
        val thread = Thread {
            try {

                // Runs on the worker thread and needs the ctx set by initViews; any exception,
                // including a null ctx, is swallowed by the empty catch and leaves the views as
                // initViews set them.
                val dashboardArrayList = AppDataBase.getAppDatabase(ctx!!).dashboardItemsDao().getDashboardArrayList()
                if (dashboardArrayList == null || dashboardArrayList.isEmpty())
                    enableShimmer()
                else
                    setRecyclerAdapter()
            } catch (e: Exception) {
            }
        }
        thread.start()

        try {
            // join blocks the calling thread until the query and the chosen view switch finish, so
            // super.onViewCreated runs only after the list or shimmer state is set.
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        clickInProgress = false
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its adapter and lists, across configuration changes;
        // onActivityCreated sets the same flag again.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        retainInstance = true
    }

    fun setBannerVisible() {
        viewPager.visibility = View.VISIBLE
    }

    /**
     * Builds a fresh adapter on every call, replacing the one made in initViews, and swaps the
     * shimmer for the refresh layout and list.
     */
    fun setRecyclerAdapter() {
        adapter = RecyclerViewDataAdapter(requireActivity(), screenRemove!!)
        // This is the only assignment of the lateinit linearLayoutManager that the scroll listener
        // reads.
        linearLayoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        rv.layoutManager = linearLayoutManager
        swipRefreshLay.visibility = View.VISIBLE
        rv.isNestedScrollingEnabled = true
        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        rv.adapter = adapter
    }

    private fun initViews(view: View) {
        clickInProgress = false
        ctx = activity

        swipRefreshLay = view.findViewById(R.id.swipRefreshLay)
        swipRefreshLay.setColorSchemeResources(R.color.appThemeColor)

        rv = view.findViewById(R.id.rv)

        mShimmerFrameLayout = view.findViewById(R.id.shimmer_view_container)
        mShimmerFrameLayout.startShimmer()

        // Refreshing is delegated to the host, so ctx must be a HomeActivity.
        swipRefreshLay.setOnRefreshListener {
            (ctx as HomeActivity).getUpdatedData()
        }
        rv.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                try {
                    // Pull-to-refresh stays enabled only when the first fully visible row is index
                    // 0 or none is fully visible (-1); index 3, for example, disables it. If
                    // linearLayoutManager is not yet initialised, the catch ignores the event.
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        swipRefreshLay.isEnabled = false
                    } else {
                        swipRefreshLay.isEnabled = true
                        // Stops a drag made at the top while a refresh is already in progress.
                        if (rv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING && swipRefreshLay.isRefreshing) {
                            rv.stopScroll()
                        }
                    }
                } catch (e: Exception) {
                }

            }
        })

        adapter = RecyclerViewDataAdapter(requireActivity(), screenRemove!!)
    }

    /**
     * Hides the refresh layout and list and runs the placeholder animation; disableShimmer below
     * reverses this and also stops the animation.
     */
    fun enableShimmer() {
        swipRefreshLay.visibility = View.GONE
        rv.visibility = View.GONE
        mShimmerFrameLayout.visibility = View.VISIBLE
        mShimmerFrameLayout.startShimmer()
    }

    fun disableShimmer() {
        swipRefreshLay.visibility = View.VISIBLE
        rv.visibility = View.VISIBLE
        mShimmerFrameLayout.visibility = View.GONE
        mShimmerFrameLayout.stopShimmer()
    }

    override fun onClick(view: View) {
        // Reacts only after mainCategoryArrayList holds at least one category.
        if (mainCategoryArrayList != null && mainCategoryArrayList?.size != 0) {
            when (view.id) {

            }
        }
    }


    override fun screenValue(any: String) {

    }

    fun setDashboard(bitmaps: ArrayList<Bitmap>) {
    }
}
