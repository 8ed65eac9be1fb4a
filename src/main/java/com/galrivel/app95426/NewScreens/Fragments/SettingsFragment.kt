/*
 * Builds a settings screen from the selected store kept in SharedPreference. It shows the site
 * URL, the currency and the chosen language title, stores a push-notification switch as "1" or "0"
 * under "toggle_checked", and enables the language, multisite and terms rows only when the store's
 * add-ons or settings allow them. onViewCreated reads the hosting activity's "extra" bundle to
 * choose between a back row and a hamburger menu, then initViews wires the views and setUiColor
 * paints the header. On every onResume the stored language code picks the layout direction and the
 * locale, and initViews runs again so the labels reload.
 */
package com.galrivel.app95426.NewScreens.Fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.galrivel.app95426.Home.activity.Activity_MultiSite
import com.galrivel.app95426.Home.activity.WebViewActivity
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.BaseStyle
import com.galrivel.app95426.ModelClasses.StoreModel.GeneralSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.SubscriptionAddOns
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.NewScreens.MultipleLanguageActivity
import com.galrivel.app95426.NewScreens.SideMenuActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

import java.util.Locale

class SettingsFragment:Fragment() {
    var ll_back: LinearLayout? = null
    var iv_back: ImageView? = null
    /**
     * A value of "yes" shows the back row; any other value, including null when no bundle was
     * passed, hides it and lets the store menu decide whether the hamburger shows.
     */
    private var bundleValue: String? = ""
    private var  hamburger: LinearLayout? = null
    var card_toolbar: CardView? = null
    var rv_site: RelativeLayout? = null
    var rv_currency: RelativeLayout? = null
    var rv_language: RelativeLayout? = null
    var rv_tandc: RelativeLayout? = null
    var text_site: TextView? = null
    var text_curency: TextView? = null
    var text_Language: TextView? = null
    var siteArrow: ImageView? = null
    var site: TextView? = null
    var currency: TextView? = null
    var iv_cart: ImageView? = null
    var push_notification: TextView? = null
    var  terms_condition: TextView? = null
    var  language: TextView? = null
    var  tandc_arrow: ImageView? = null
    var  language_arrow: ImageView? = null
    var iv_hamburger: ImageView? = null

    var text_toolbar: TextView? = null
    var switch_toggle: Switch? = null
    var mainLin: LinearLayout? = null
    private var baseStyle: BaseStyle? = null
    /**
     * Assigned only inside initViews, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var spMain: SharedPreference
    var subscription_add_ons = SubscriptionAddOns()
    var lan: String? = null
    var  first: String? = null
    /**
     * Hold the parts of the stored language code split on "-": "ar-SA" gives "ar" and "SA".
     */
    var  second: String? = null
    internal var bundle: Bundle? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?


    ): View? {
        return inflater.inflate(R.layout.activity_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag comes from the hosting activity's intent, not from fragment arguments, so every
        // fragment in that activity sees the same value.
        bundle = requireActivity().intent.getBundleExtra("extra")
        if (bundle != null) {
            bundleValue = bundle!!.getString("iv_back")
        }
        initViews(requireView())

        setUiColor()
    }

    /**
     * Runs from onViewCreated and again from applyLanguage on each onResume, so listeners are set
     * again and the switch is re-read each time. It expects a selected store to exist, because
     * several lookups below use !! and throw if it is null.
     */
    private fun initViews(v : View) {

         card_toolbar = v.findViewById(R.id.card_toolbar)
         rv_currency = v.findViewById(R.id.rv_currency)
         rv_tandc = v.findViewById(R.id.rv_tandc)
         rv_site = v.findViewById(R.id.rv_site)
         siteArrow = v.findViewById(R.id.siteArrow)
         text_site = v.findViewById(R.id.sub_text_site)
         text_curency = v.findViewById(R.id.sub_text_currency)
         text_Language = v.findViewById(R.id.sub_text_language)
         push_notification = v.findViewById(R.id.pushnotificationText)
         terms_condition = v.findViewById(R.id.tandc)
         site = v.findViewById(R.id.text_site)
         currency = v.findViewById(R.id.text_curency)
         language = v.findViewById(R.id.text_Language)
         language_arrow = v.findViewById(R.id.language_arrow)
         tandc_arrow = v.findViewById(R.id.tandc_arrow)
         rv_language = v.findViewById(R.id.rv_language)
         iv_back = v.findViewById(R.id.iv_back)
         ll_back = v.findViewById(R.id.ll_back)
         mainLin = v.findViewById(R.id.mainLin)
         switch_toggle = v.findViewById(R.id.switch_toggle)
         iv_cart = v.findViewById(R.id.iv_cart)
         text_toolbar = v.findViewById(R.id.text_toolbar)
         hamburger = v.findViewById(R.id.hamburger)
         iv_hamburger = v.findViewById(R.id.iv_hamburger)
        text_toolbar!!.setText(getString(R.string._settings))
        push_notification!!.setText(R.string.push_notification)
        site!!.setText(R.string.site)
        currency!!.setText(R.string._currency)
        language!!.setText(R.string.language)
        terms_condition!!.setText(R.string.terms_condition)

        iv_cart!!.visibility = View.GONE
        iv_back!!.setOnClickListener {
           (context as Activity).finish()
        }

        // An empty stored value is seeded with "1", so on first use the switch starts checked.
        if (SharedPreference.getInstance().getString("toggle_checked").toString()
                .equals("")
        ) {
            SharedPreference.getInstance().putString("toggle_checked", "1")
        }
        if (SharedPreference.getInstance().getString("toggle_checked").equals("1")) {
            switch_toggle!!.setChecked(true)
        } else {
            switch_toggle!!.setChecked(false)
        }
        // Attached after setChecked, so the first load writes nothing back. On later runs of
        // initViews the earlier listener is still attached and stores the same value again.
        switch_toggle!!.setOnCheckedChangeListener { buttonView, onChecked ->
            if (onChecked) {
                SharedPreference.getInstance().putString("toggle_checked", "1")
            } else {
                SharedPreference.getInstance().putString("toggle_checked", "0")
            }
        }
        if (bundleValue.equals("yes"))
        {
            ll_back!!.visibility = View.VISIBLE
        }
        else
        {
            ll_back!!.visibility = View.GONE
            // The hamburger shows only when menu_type is neither null nor empty. A null store,
            // theme, app_settings or menu in this chain throws because of !!.
            if (SharedPreference.getInstance().getSelectedStore()!!
                    .theme!!.app_settings!!.menu!!.menu_type != "" && SharedPreference.getInstance()
                    .getSelectedStore()!!.theme!!.app_settings!!.menu!!.menu_type != null) {
                hamburger!!.visibility = View.VISIBLE
            } else {
                hamburger!!.visibility = View.GONE
            }
        }

        // Finishes the activity on ACTION_DOWN, then passes the event to the view's own
        // onTouchEvent and returns its result, or true if the view is null.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    (context as Activity).finish()
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
        hamburger!!.setOnClickListener {
            try {
                startActivity(Intent(context, SideMenuActivity::class.java))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // The site URL line is visible only when show_site_url is exactly 1; any other value, such
        // as 0, hides it.
        if (SharedPreference.getInstance().getSelectedStore()!!.show_site_url !=1){
            text_site!!.visibility = View.GONE
        } else{
            text_site!!.visibility = View.VISIBLE
        }

        text_site!!.setText(SharedPreference.getInstance().getSelectedStore()!!.site_url)
        text_curency!!.setText(SharedPreference.getInstance().getSelectedStore()!!.currency)

        // An empty stored title clears the label instead of showing leftover text.
        if (SharedPreference.getInstance().getString(Constants.languageTitle).length == 0) {
            text_Language!!.text = ""
        } else {
            text_Language!!.text = SharedPreference.getInstance().getString(Constants.languageTitle)
        }

        spMain = SharedPreference.getInstance()
        // Each missing link in the chain, whether store, theme or add-ons, falls back to a new
        // default object, so this lookup never throws, unlike the !! chains above.
        subscription_add_ons =
            ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                ?: SubscriptionAddOns()
        // Only a status of exactly 1 shows the arrow and opens MultipleLanguageActivity; a null
        // feature or any other status leaves the row inert.
        if (subscription_add_ons.language_support_feature?.status == 1) {
            language_arrow!!.visibility = View.VISIBLE
            rv_language!!.isClickable = true
            rv_language!!.setOnClickListener {

                val intent = Intent(context, MultipleLanguageActivity::class.java)
                startActivity(intent)
            }
        } else {
            language_arrow!!.visibility = View.GONE
            rv_language!!.isClickable = false
        }

        // A null anywhere from store to URL counts as an empty URL, and an empty URL hides the
        // terms row.
        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                ?: AppSettings()).general_settings ?: GeneralSettings()).website_terms_conditions_page_url
                ?: "").equals("")
        ) {
            rv_tandc!!.visibility = View.GONE
          rv_tandc!!.isClickable = false
        }

        if (subscription_add_ons.multisite_support_feature?.status == 1) {
            siteArrow!!.visibility = View.VISIBLE
            rv_site!!.isClickable = true
            rv_site!!.setOnClickListener {
                startActivity(Intent(context, Activity_MultiSite::class.java))
            }
        } else {
            siteArrow!!.visibility = View.GONE
            rv_site!!.isClickable = false
        }

        rv_tandc!!.setOnClickListener {
            // Opens WebViewActivity with an "extra" bundle holding the terms URL as "link" and the
            // localized terms title as "slug". The same bundle is also given as the options
            // argument when the activity starts.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            var bundle = Bundle()
            bundle.putString(
                "link",
                ((((SharedPreference.getInstance().selectedStore
                    ?: StoreData()).theme ?: Theme()).app_settings
                    ?: AppSettings()).general_settings ?: GeneralSettings()).website_terms_conditions_page_url
                    ?: "")
            bundle.putString("slug",getString(R.string.terms_condition))
            intent.putExtra("extra", bundle)
            ContextCompat.startActivity((context as Activity), Intent(intent), bundle)
        }

        // service_type is compared as a string, so a null value becomes "null" and hides the row,
        // as does "4". Only "1", "2" or "3" shows the currency row.
        if (SharedPreference.getInstance()
                .getSelectedStore()!!.service_type.toString() == "1" || SharedPreference.getInstance()
                .getSelectedStore()!!.service_type.toString() == "2" || SharedPreference.getInstance()
                .getSelectedStore()!!.service_type.toString() == "3"
        ) {
            rv_currency!!.visibility = View.VISIBLE
        } else {
            rv_currency!!.visibility = View.GONE
        }

    }

    companion object {
        /**
         * Returns a new fragment with no arguments; its settings come from SharedPreference and
         * the activity intent.
         */
        fun newInstance(): Fragment = SettingsFragment()
    }

    override fun onResume() {
        super.onResume()
        // A code without "-", such as "en", makes index 1 throw IndexOutOfBoundsException. The
        // catch then sets first to the whole code, so first is "en" in either case.
        try {
            lan = SharedPreference.getInstance().getString(Constants.languageCode)
            first = lan!!.split("-")[0]
            second = lan!!.split("-")[1]
        } catch (e: Exception) {
            first = lan
        }

        // Exact, case-sensitive matches on "ar" and "fa" switch the layout to right-to-left; every
        // other prefix, such as "en", uses left-to-right.
        if (first!!.equals("ar")) {
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        else if (first!!.equals("fa")) {
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        else
        {
            mainLin!!.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        applyLanguage(context as Activity,first!!)
    }

    /**
     * Builds a locale from the language part alone, so "fa-IR" yields "fa". It sets that locale as
     * the JVM default and on this fragment's resources configuration. Running initViews afterwards
     * reloads the labels set by resource id in the new language.
     */
    private fun applyLanguage(activity: Activity, language: String) {
        val locale = Locale(language)
        val resources = resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, displayMetrics)
        initViews(requireView())
    }
    /**
     * Runs once from onViewCreated. Each color string passes through Helper.colorcodeverify before
     * Color.parseColor, which throws IllegalArgumentException on text it cannot parse. The primary
     * header color fills the toolbar and the hamburger background; the secondary color goes to the
     * title text, the back icon and the hamburger icon.
     */
    private fun setUiColor() {
        baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        // With no base_style the header keeps the colors from the layout.
        if (baseStyle != null) {
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // SRC_IN keeps the icon's shape but replaces all its opaque pixels with the secondary
            // color.
            iv_back!!.setColorFilter(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                ), PorterDuff.Mode.SRC_IN
            )
            hamburger!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            iv_hamburger!!.getDrawable()
                .setTint(Color.parseColor(Helper.colorcodeverify(baseStyle!!.header_secondary_color)))
           }
    }
}
