/*
 * Hosts the settings screen the same way: a SettingsFragment goes into the layout's container and
 * the status bar is tinted from the selected store's theme. Up and back both finish the activity
 * under a slide animation.
 */
package com.galrivel.app95426.NewScreens.Fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.NewScreens.SocialSignIn
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

@Suppress("DEPRECATION")
class SettingsReplacementActivity : AppCompatActivity() {
    var mFragment: Fragment? = null
    private fun getFragment(): Fragment? {
        return SettingsFragment.newInstance()
    }

    private var baseStyle: BaseStyle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_replacement)
        // This runs on every creation, including recreation after a configuration change, so a
        // fresh SettingsFragment replaces whichever fragment the manager restored.
        addFrag()
        val selectedStore = SharedPreference.getInstance().getSelectedStore()
        baseStyle = selectedStore?.theme?.base_style
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // A null or unparsable header colour throws here, and the empty catch leaves the
                // screen usable with the default status bar colour.
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {
        }
    }

    private fun addFrag() {
        mFragment = getFragment()
        if (mFragment != null) {
            // This is taken only if the created fragment is a SocialSignIn; otherwise it goes into
            // the container without a back-stack entry.
            if (mFragment is SocialSignIn) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    SettingsFragment.newInstance(),
                    Constants.settingsFragment
                ).addToBackStack(Constants.settingsFragment).commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!).commit()
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // finish comes before overridePendingTransition so the slide pair replaces the default
        // exit animation for this activity.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
}
