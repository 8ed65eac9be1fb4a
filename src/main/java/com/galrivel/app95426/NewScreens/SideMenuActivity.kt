package com.galrivel.app95426.NewScreens

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.Home.activity.AboutUsActivity
import com.galrivel.app95426.Home.activity.Activity_Currency
import com.galrivel.app95426.Home.activity.BlogCategoryListActivity
import com.galrivel.app95426.Home.activity.CategoryListActivity
import com.galrivel.app95426.Home.activity.NewLogin_Activitiy
import com.galrivel.app95426.Home.activity.SettingsActivity
import com.galrivel.app95426.Home.fragment.AboutFragment
import com.galrivel.app95426.NewScreens.Fragments.SettingsReplacementActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

/**
 * The hamburger's menu: the product and blog categories, settings, currency, about and sign-in
 * screens. "About the app" shows AboutFragment below the menu.
 */
class SideMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_side_menu)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            findViewById<View>(R.id.card_toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            findViewById<TextView>(R.id.text_toolbar).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        }
        openCategories(R.id.menu_shop, CategoryListActivity::class.java, Constants.DASHBOARD)
        openCategories(R.id.menu_blog, BlogCategoryListActivity::class.java, "categories")
        // The settings screen opened from here shows a back arrow instead of the hamburger.
        findViewById<View>(R.id.menu_settings).setOnClickListener {
            startActivity(Intent(this, SettingsReplacementActivity::class.java)
                .putExtra(Const.extra, Bundle().apply { putString("iv_back", "yes") }))
        }
        open(R.id.menu_store_currency, SettingsActivity::class.java)
        open(R.id.menu_currency, Activity_Currency::class.java)
        open(R.id.menu_about_us, AboutUsActivity::class.java)
        open(R.id.menu_signin, NewLogin_Activitiy::class.java)
        findViewById<View>(R.id.menu_about_app).setOnClickListener {
            supportFragmentManager.beginTransaction()
                .replace(R.id.side_menu_container, AboutFragment.newInstance()).commit()
        }
    }

    private fun open(row: Int, screen: Class<*>) {
        findViewById<View>(row).setOnClickListener { startActivity(Intent(this, screen)) }
    }

    /** A category screen, its title the row's label, handed under key as the dashboard's View all hands it. */
    private fun openCategories(row: Int, screen: Class<*>, key: String) {
        val label = findViewById<TextView>(row)
        label.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(Constants.SECTION_NAME_LABEL, label.text.toString())
            startActivity(Intent(this, screen).putExtra(key, bundle))
        }
    }
}
