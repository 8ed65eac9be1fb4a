/*
 * Shows the cart screen. onCreate loads the layout, binds the header views, puts the fragment from
 * getFragment (a new CartFragment) into the container, and then colors the header and status bar
 * from the selected store's theme base style. initViews reads three account settings from the
 * selected store into nullable Boolean fields. Those fields, together with the stored guest flag,
 * decide whether the sign-in link is shown. Tapping sign-in opens the login activity, saves "cart"
 * under the location key and closes this screen.
 */
package com.galrivel.app95426.NewScreens.Fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.galrivel.app95426.Home.activity.NewLogin_Activitiy
import com.galrivel.app95426.ModelClasses.CartProductVerify
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.ModelClasses.WooCommerceSettings
import com.galrivel.app95426.NewScreens.SocialSignIn
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

import java.util.ArrayList

class CartReplacementActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set by addFrag from getFragment, then used to choose how the fragment is committed.
     */
    var mFragment: Fragment? = null
    private lateinit var back: ImageView
    private lateinit var title: TextView
    private lateinit var signIn: TextView
    private lateinit var toolbar: CardView
    private lateinit var ll_back: LinearLayout

    private var baseStyle: BaseStyle? = null
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()

    /**
     * All three start false. Each is changed only when a matching account setting has a String
     * value. The comparison is case-sensitive, so only "yes" gives true and, for example, "Yes"
     * gives false.
     */
    var woocommerce_enable_myaccount_registration: Boolean? = false
    var woocommerce_enable_guest_checkout: Boolean? = false
    var woocommerce_enable_checkout_login_reminder: Boolean? = false

    companion object {
        /**
         * Companion fields are shared by every instance of this activity. They are not reset by
         * onCreate, so their values outlive a finished screen.
         */
        var shipping_Amount: String = ""
        var cartproductverify: CartProductVerify? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_replacement)
        initViews()
        // initViews must run before setUiColor, which uses the lateinit views. Calling it later
        // would throw UninitializedPropertyAccessException.
        addFrag()
        setUiColor()

        baseStyle =
            SharedPreference.getInstance().getSelectedStore()?.theme?.base_style

        // Color.parseColor throws on a null or malformed raw color. The exception is swallowed, so
        // the status bar keeps the colorcodeverify-checked color that setUiColor already applied.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(baseStyle?.header_primary_color)
            }
        } catch (e: Exception) {
        }
    }

    private fun initViews() {
        ll_back = findViewById(R.id.ll_back)
        toolbar = findViewById(R.id.toolbar)
        // The toolbar starts hidden, but setUiColor still sets its background color.
        toolbar.visibility = View.GONE
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        title.setText(R.string.cart)
        signIn = findViewById(R.id.signIn)
        signIn.setText(R.string._signin)
        signIn.setOnClickListener(this)

        try {
            // The !! throws when there is no selected store or it has no account settings. The
            // catch below prints the error and leaves all three flags false.
            val accountSettings =
                SharedPreference.getInstance().getSelectedStore()?.account_settings!!
            // If an id appears more than once, the last String value wins. A non-String value
            // leaves the flag as it was.
            for (i in accountSettings) {
                if (i.id.equals("woocommerce_enable_signup_and_login_from_checkout", false)) {

                    if (i.value is String) {
                        if ((i.value as String).equals("yes", false)) {
                            woocommerce_enable_myaccount_registration = true
                        } else {
                            woocommerce_enable_myaccount_registration = false
                        }
                    }
                }
            }

            for (i in accountSettings) {
                if (i.id.equals("woocommerce_enable_guest_checkout", false)) {

                    if (i.value is String) {
                        if ((i.value as String).equals("yes", false)) {
                            woocommerce_enable_guest_checkout = true
                        } else {
                            woocommerce_enable_guest_checkout = false
                        }
                    }
                }
            }

            for (i in accountSettings) {
                if (i.id.equals("woocommerce_enable_checkout_login_reminder", false)) {

                    if (i.value is String) {
                        if ((i.value as String).equals("yes", false)) {
                            woocommerce_enable_checkout_login_reminder = true
                        } else {
                            woocommerce_enable_checkout_login_reminder = false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Every flag holds only true or false, so exactly one of these eight branches runs. Across
        // all of them, signIn is VISIBLE only when the login reminder is true and IS_GUEST is
        // true. Guest checkout and registration never change the outcome. For example,
        // reminder=true, guest=false, registration=false with a guest user gives VISIBLE.
        if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.VISIBLE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.VISIBLE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == true) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.GONE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == true && woocommerce_enable_myaccount_registration == false) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.GONE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.VISIBLE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == true && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.VISIBLE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == true) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.GONE
            } else {
                signIn.visibility = View.GONE
            }

        } else if (woocommerce_enable_checkout_login_reminder == false && woocommerce_enable_guest_checkout == false && woocommerce_enable_myaccount_registration == false) {

            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                signIn.visibility = View.GONE
            } else {
                signIn.visibility = View.GONE
            }

        }

        ll_back.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    // The screen closes on press rather than release.
                    MotionEvent.ACTION_DOWN -> {
                        finish()
                    }
                }
                // Passing the event on to the view keeps its normal touch handling. When the view
                // is null, the event is consumed by returning true.
                return v?.onTouchEvent(event) ?: true
            }
        })
    }

    private fun setUiColor() {
        // An empty StoreData and an empty Theme stand in for missing values, so baseStyle can
        // still be null. In that case all view tinting below is skipped.
        baseStyle = ((SharedPreference.getInstance().getSelectedStore()
            ?: StoreData()).theme ?: Theme()).base_style

        if (baseStyle != null) {
            // The back icon's drawable must be non-null for this call to tint it.
            back.drawable.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            title.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )

            signIn.setTextColor(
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

        }
        // Unlike the view tinting above, this step runs even when baseStyle is null. It relies on
        // colorcodeverify to produce the value handed to parseColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.parseColor(
                Helper.colorcodeverify(
                    baseStyle?.header_primary_color
                )
            )
        }
    }


    /**
     * getFragment's return type is non-null, so mFragment is always set here. A SocialSignIn
     * result is swapped for a new CartFragment tagged and back-stacked under
     * Constants.cartFragment, so Back pops that fragment. Any other fragment replaces the
     * container without a back-stack entry, so Back leaves the activity.
     */
    private fun addFrag() {
        mFragment = getFragment()
        if (mFragment != null) {
            if (mFragment!! is SocialSignIn) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, CartFragment.newInstance(), Constants.cartFragment)
                    .addToBackStack(Constants.cartFragment).commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, mFragment!!)
                    .commit()
            }
        }
    }

    /**
     * A new CartFragment is built on every call. No instance is reused.
     */
    private fun getFragment(): Fragment {
        return CartFragment.newInstance()
    }

    override fun onClick(v: View?) {
        // The !! throws on a null view. In this code, only signIn registers this listener.
        when (v!!.id) {
            R.id.signIn -> {
                val intent = Intent(this, NewLogin_Activitiy::class.java)
                startActivity(intent)
                // Stores "cart" in shared preferences under Constants.location.
                SharedPreference.getInstance().putString(Constants.location, "cart")
                // Finishing removes the cart screen, so it does not stay beneath the login screen.
                finish()
                // The keyboard is closed after finish is requested. The window is still present
                // until the activity is destroyed.
                Helper.closeKeyboard(this)
            }

        }
    }
}
