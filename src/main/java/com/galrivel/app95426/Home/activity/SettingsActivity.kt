/*
 * Hosts the settings screens in R.id.container and handles their back navigation by hand. onCreate
 * sets up the toolbar and places a Settings fragment. onBackPressed looks at whichever fragment is
 * in the container and moves StoreFragment or CurrencyFragment back to StoreAndCurrency,
 * StoreAndCurrency back to Settings, and Settings out of the activity. setToolbarTitle lets a
 * caller write the visible title.
 */
package com.galrivel.app95426.Home.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.galrivel.app95426.CustomViews.AppTextViewMedium
import com.galrivel.app95426.Home.fragment.CurrencyFragment
import com.galrivel.app95426.Home.fragment.Settings
import com.galrivel.app95426.Home.fragment.StoreAndCurrency
import com.galrivel.app95426.Home.fragment.StoreFragment
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

class SettingsActivity : AppCompatActivity() {

    var mFragment: Fragment? = null

    /**
     * A new Settings instance is built on every read of this property.
     */
    private val fragment: Fragment?
        get() = Settings.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        initviews()
        addFrag()
        // This runs after initviews, so supportActionBar is already backed by the toolbar.
        val icon = resources.getDrawable(R.mipmap.back)
        supportActionBar!!.setHomeAsUpIndicator(icon)
    }

    private fun initviews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // toolbar_title shows the screen's own title in place of the app's label.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    private fun addFrag() {
        mFragment = fragment

        if (mFragment != null) {
            // The getter always yields a Settings, so this branch runs; it commits yet another
            // fresh Settings, tagged and back-stacked under Constants.settings.
            if (mFragment is Settings) {
                supportFragmentManager.beginTransaction().replace(R.id.container, Settings.newInstance(), Constants.settings).addToBackStack(Constants.settings).commit()
            }
            else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!).commit()
            }
        }
    }

    override fun onBackPressed() {
        // Each case replaces the fragment going forward instead of popping the back stack, so only
        // Settings ends the activity, and any other fragment falls through to the default
        // behaviour.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment is Settings) {
            finish()
        }
        else if (currentFragment is StoreFragment) {
            supportFragmentManager.beginTransaction().replace(R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency).addToBackStack(Constants.storeAndCurrency).commit()

        }
        else if (currentFragment is StoreAndCurrency) {
            // Leaving StoreAndCurrency drops the temporary store and currency picks, so the next
            // visit starts without them.
            SharedPreference.getInstance().tempSelectedStore = null
            SharedPreference.getInstance().tempSelectedCurrency = null
            supportFragmentManager.beginTransaction().replace(R.id.container, Settings.newInstance(), Constants.settings).addToBackStack(Constants.settings).commit()
        }
        else if (currentFragment is CurrencyFragment) {
            supportFragmentManager.beginTransaction().replace(R.id.container, StoreAndCurrency.newInstance(), Constants.storeAndCurrency).addToBackStack(Constants.storeAndCurrency).commit()

        }
        else
            super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setToolbarTitle(title: String) {
        // The text goes into the toolbar_title view, since initviews hides the action bar's own
        // title.
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title
    }
}
