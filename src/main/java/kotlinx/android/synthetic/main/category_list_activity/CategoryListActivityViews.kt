/*
 * Each extension property calls findViewById on every access, with no caching. The !! throws
 * NullPointerException when the activity's content view has no view with that id. The declared
 * type is applied to the result, so a view of another class there throws ClassCastException.
 */
package kotlinx.android.synthetic.main.category_list_activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.R
import com.galrivel.app95426.breadcrumbs.krumbsview.KrumbsView
import com.galrivel.app95426.structure.MultiLevelListView

// The views of layout category_list_activity that CategoryListActivity uses by id name, looked up
// in the activity's content view.

val Activity.adViewTop: RelativeLayout get() = findViewById(R.id.adViewTop)!!
val Activity.adViewBottom: RelativeLayout get() = findViewById(R.id.adViewBottom)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.mainToolLay: RelativeLayout get() = findViewById(R.id.mainToolLay)!!
val Activity.toolbar_title: AppTextViewMedium get() = findViewById(R.id.toolbar_title)!!
val Activity.search: ImageView get() = findViewById(R.id.search)!!
val Activity.cart: ImageView get() = findViewById(R.id.cart)!!
val Activity.searchEditTextLay: LinearLayout get() = findViewById(R.id.searchEditTextLay)!!
val Activity.searchEditText: EditText get() = findViewById(R.id.searchEditText)!!
val Activity.closeSearch: ImageView get() = findViewById(R.id.closeSearch)!!
val Activity.vDefaultBreadcrumbs: KrumbsView get() = findViewById(R.id.vDefaultBreadcrumbs)!!
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)!!
/**
 * This list still needs an adapter from setAdapter before data is given to it, because the adapter
 * reads its flags when it builds rows.
 */
val Activity.multiLevelMenuCategory: MultiLevelListView get() = findViewById(R.id.multiLevelMenuCategory)!!
