/*
 * Covers the settings screens and a few services and helpers. Each test starts from the store
 * object in stubs/backend/data.json, saved as the selected store. A test that needs different
 * store settings edits that same object and saves it again before building the screen. The store
 * and currency flow in SettingsActivity moves between the Settings, StoreAndCurrency,
 * CurrencyFragment and StoreFragment fragments. It holds choices in SharedPreference's temporary
 * fields until Save commits them or Back clears them. The remaining tests start the messaging and
 * intent services by hand, call PermissionUtility on a bare activity, and check the pixel, Gson
 * type and country-filter helpers.
 */
package com.galrivel.app95426

import android.Manifest.permission.*
import android.app.NotificationManager
import android.content.Intent
import android.os.*
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.CustomViews.PermissionUtility
import com.galrivel.app95426.Home.activity.*
import com.galrivel.app95426.Home.fragment.*
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.*
import com.galrivel.app95426.NewScreens.Fragments.*
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.services.*
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*
import java.io.File

/** Settings tab, store and currency, messaging and intent service, permissions. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : BackendTest() {
    /**
     * Both are getters, so the application and the preferences singleton are looked up at each
     * use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sp get() = SharedPreference.getInstance()
    private lateinit var store: StoreData

    @Before
    fun saveStore() {
        // The path is relative to the test's working directory; only the "store" object is parsed
        // into StoreData.
        val json = JsonParser().parse(File("stubs/backend/data.json").readText()).asJsonObject["store"]
        store = Gson().fromJson(json, StoreData::class.java)
        // Saved before any screen is built, because the screens shown here follow the selected
        // store.
        sp.selectedStore = store
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun AppCompatActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Each click also idles the main looper, so fragment changes and started activities are in
     * place when the test looks.
     */
    private fun AppCompatActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Takes the next recorded start out of the queue, or returns null when nothing has started
     * since.
     */
    private fun AppCompatActivity.next(): Intent? = shadowOf(this).nextStartedActivity
    private fun Intent?.isFor(screen: Class<*>) = this?.component?.className == screen.name
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { it.msg.contains(text) }

    /** Home with its bottom menu's fifth item, Settings, chosen. */
    private fun settingsTab() = buildActivity(HomeActivity::class.java).setup().get().apply { navigation.selectedItemId = 4; idle() }

    /** SettingsReplacementActivity, its "extra" bundle asking for the back arrow or not. */
    private fun settingsScreen(back: Boolean = false) = buildActivity(SettingsReplacementActivity::class.java,
        Intent(app, SettingsReplacementActivity::class.java).apply { if (back) putExtra("extra", Bundle().apply { putString("iv_back", "yes") }) }).setup()

    @Test
    fun settingsTabTogglePersistsAcrossRestart() {
        val tab = settingsTab()
        assertTrue(tab.findViewById<Switch>(R.id.switch_toggle).isChecked)
        // The switch starts on; one click turns it off, and a new Home built after finish still
        // reads it as off, so the state was persisted.
        tab.click(R.id.switch_toggle)
        tab.finish()
        assertFalse(settingsTab().findViewById<Switch>(R.id.switch_toggle).isChecked)
    }

    @Test
    fun rowsFollowTheStoreSettings() {
        var s = settingsScreen().get()
        assertEquals("https://shop.example", s.text(R.id.sub_text_site))
        assertEquals("USD", s.text(R.id.sub_text_currency))
        assertTrue(s.shown(R.id.sub_text_site) && s.shown(R.id.rv_currency) && s.shown(R.id.rv_tandc))
        s.click(R.id.rv_tandc)
        val terms = s.next()!!
        assertTrue(terms.isFor(WebViewActivity::class.java))
        // The terms row passes its URL as "link" inside the "extra" bundle.
        assertEquals("https://shop.example/terms", terms.getBundleExtra("extra")!!.getString("link"))
        s.click(R.id.rv_language)
        assertTrue(s.next().isFor(MultipleLanguageActivity::class.java))
        s.click(R.id.rv_site)
        // With the store as loaded, the site row starts nothing; it opens Activity_MultiSite only
        // after multisite_support_feature.status becomes 1 below.
        assertNull(s.next())

        store.show_site_url = 0
        store.service_type = "4"
        store.theme.app_settings.general_settings.website_terms_conditions_page_url = null
        store.theme.subscription_add_ons.language_support_feature.status = 0
        store.theme.subscription_add_ons.multisite_support_feature.status = 1
        // These edits change the shared store object, and saving it again is what the next screen
        // sees.
        sp.selectedStore = store
        s = settingsScreen().get()
        // After these edits the site text, currency row and terms row are all hidden, and with the
        // language feature's status at 0 the language row starts nothing.
        assertFalse(s.shown(R.id.sub_text_site) || s.shown(R.id.rv_currency) || s.shown(R.id.rv_tandc))
        s.click(R.id.rv_language)
        assertNull(s.next())
        s.click(R.id.rv_site)
        assertTrue(s.next().isFor(Activity_MultiSite::class.java))
    }

    @Test
    fun chosenLanguageSetsLayoutDirection() {
        val screen = settingsScreen()
        val s = screen.get()
        fun choose(position: Int): Int {
            s.click(R.id.rv_language)
            val lang = buildActivity(MultipleLanguageActivity::class.java, s.next()).setup().get()
            shadowOf(lang.findViewById<ListView>(R.id.list)).performItemClick(position)
            // Pausing and resuming the settings screen makes it apply the language just chosen
            // before layoutDirection is read.
            screen.pause().resume()
            return s.findViewById<View>(R.id.mainLin).layoutDirection
        }
        // Positions 1 and 2 give right-to-left and position 0 left-to-right; position 1's name
        // then shows in the language row.
        assertEquals(View.LAYOUT_DIRECTION_RTL, choose(1))
        assertEquals("العربية", s.text(R.id.sub_text_language))
        assertEquals(View.LAYOUT_DIRECTION_LTR, choose(0))
        assertEquals(View.LAYOUT_DIRECTION_RTL, choose(2))
    }

    @Test
    fun backArrowWhenAskedElseHamburgerByMenuType() {
        var s = settingsScreen().get()
        // Without the "iv_back" extra the hamburger shows and opens the side menu.
        assertFalse(s.shown(R.id.ll_back))
        s.click(R.id.hamburger)
        assertTrue(s.next().isFor(SideMenuActivity::class.java))

        s = settingsScreen(back = true).get()
        assertTrue(s.shown(R.id.ll_back) && !s.shown(R.id.hamburger))
        s.click(R.id.iv_back)
        assertTrue(s.isFinishing)

        // With menu_type emptied, the hamburger is hidden even though no back arrow was asked for.
        store.theme.app_settings.menu.menu_type = ""
        sp.selectedStore = store
        assertFalse(settingsScreen().get().shown(R.id.hamburger))
    }

    /** SettingsActivity as the side menu opens it, its store and currency rows shown. */
    private fun storeAndCurrency(): SettingsActivity {
        val side = buildActivity(SideMenuActivity::class.java).setup().get()
        side.click(R.id.menu_settings)
        val screen = buildActivity(SettingsActivity::class.java, side.next()).setup().get()
        // storeLay puts the StoreAndCurrency fragment in the container.
        screen.click(R.id.storeLay)
        return screen
    }

    private fun SettingsActivity.current() = supportFragmentManager.findFragmentById(R.id.container)

    private fun SettingsActivity.pick(row: Int) = findViewById<RecyclerView>(R.id.storeRecyclerView).run {
        // Measuring with spec 0 (UNSPECIFIED) and laying out at 1000 by 2000 gives the list a
        // layout pass, so holders exist for the rows asked for.
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun currencyChosenAndSavedPricesLaterScreensAndShowsInSettings() {
        val screen = storeAndCurrency()
        assertNull(screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title) // only toolbar_title shows
        assertEquals("US Dollar", screen.text(R.id.currencyName))
        screen.click(R.id.currencyRow)
        assertTrue(screen.current() is CurrencyFragment)
        screen.pick(1)
        // Only the last pick counts: after rows 1 and 2, Done leaves GBP in the temporary
        // currency.
        screen.pick(2)
        screen.click(R.id.done)
        assertEquals("GBP", sp.tempSelectedCurrency!!.code)
        assertTrue(screen.current() is StoreAndCurrency)
        assertEquals("Pound Sterling", screen.text(R.id.currencyName))
        // Save takes the choice out of the temporary field and returns to the Settings fragment.
        screen.click(R.id.save)
        assertTrue(screen.current() is Settings)
        assertNull(sp.tempSelectedCurrency)

        sp.cartProductsArrayList = arrayListOf(Product().apply { name = "Shirt"; price_ = "29.99" })
        // Later screens use the saved currency, so the cart shows 29.99 with the pound sign.
        assertEquals("Total: £29.99", buildActivity(CartReplacementActivity::class.java).setup().get().text(R.id.cartTotal))
        assertEquals("GBP", settingsScreen().get().text(R.id.sub_text_currency))
    }

    @Test
    fun backWalksToSettingsDiscardingTemporaryChoicesThenCloses() {
        // A temporary currency is already set before the screen opens.
        sp.tempSelectedCurrency = store.currencies[1]
        val screen = storeAndCurrency()
        screen.click(R.id.currencyRow)
        screen.pick(3)
        // Going up without Done closes the currency list, and the row then shows Euro.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home)); idle()
        assertTrue(screen.current() is StoreAndCurrency)
        assertEquals("Euro", screen.text(R.id.currencyName))
        screen.click(R.id.storeRow)
        assertTrue(screen.current() is StoreFragment)
        screen.pick(0)
        screen.click(R.id.done)
        assertEquals("https://shop.example", sp.tempSelectedStore!!.site_url)

        // Back from StoreAndCurrency discards both temporary choices, and the saved store keeps
        // USD.
        screen.onBackPressed(); idle()
        assertTrue(screen.current() is Settings)
        // This is null only if both temporary fields are null.
        assertNull(sp.tempSelectedStore ?: sp.tempSelectedCurrency)
        assertEquals("USD", sp.selectedStore!!.currency)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun messageIsLoggedAndNotificationPosted() {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // The manifest must register exactly one service for the messaging event; single() fails
        // otherwise.
        assertEquals(MyFirebaseMessagingService::class.java.name, app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name)
        fun deliver(intent: Intent) = buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1).get()
        // A "token" extra and a notification-style event are each logged under their own tags.
        deliver(Intent(app, MyFirebaseMessagingService::class.java).putExtra("token", "tok123"))
        deliver(Intent(event).putExtra("gcm.n.e", "1").putExtra("gcm.n.body", "Hello"))
        assertTrue(logged("Token", "tok123") && logged("MessageNotification", "Hello"))
        val service = deliver(Intent(event).putExtra("price", "10"))
        // Only the last log entry is checked, the one from this third delivery.
        assertEquals("null", ShadowLog.getLogsForTag("MessageNotification").last().msg) // data-only: no notification
        assertTrue(shadowOf(service).isStoppedBySelf)
        // sendNotification called directly posts exactly one notification, with its own title.
        service.sendNotification()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Notifications Title", shadowOf(posted).contentTitle)
    }

    @Test
    fun intentServiceRunsQueuedFooThenStops() {
        // Under Robolectric the start is only recorded, so the service is then built from that
        // intent by hand.
        MyIntentService.startActionFoo(app, "a", "b")
        val started = shadowOf(app).nextStartedService
        // getServiceInfo throws if the service is not declared in the manifest.
        assertNotNull(app.packageManager.getServiceInfo(started.component!!, 0))
        val service = shadowOf(buildService(MyIntentService::class.java, started).create().startCommand(0, 1).get())
        // The test waits up to 200 rounds of 50 ms, about 10 s, idling every looper each round,
        // until the service has stopped itself.
        repeat(200) { if (!service.isStoppedBySelf) Thread.sleep(50).also { ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() } } }
        assertTrue(logged(MyIntentService.CODE_RUNNER, "all done") && service.isStoppedBySelf)
    }

    @Test
    fun permissionUtilityRequestsWhatIsMissingOrExplainsFirst() {
        fun check(expected: Boolean) = buildActivity(Activity_MultiSite::class.java).setup().get()
            .also { assertEquals(expected, PermissionUtility().checkPermission(it)) }
        var a = check(true)
        // With nothing granted, checkPermission returns true and makes one request for storage
        // write, storage read and camera, in that order.
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        // With storage granted and a rationale due for camera, it returns false, requests nothing
        // yet, and shows a dialog naming CAMERA instead.
        a = check(false)
        assertNull(shadowOf(a).lastRequestedPermission)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You need to grant access to CAMERA", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog's positive button then requests camera alone.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(listOf(CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(app).grantPermissions(CAMERA)
        // With all three granted, it returns true and requests nothing.
        assertNull(shadowOf(check(true)).lastRequestedPermission)
    }

    @Test
    fun pixelsTokensAndCountryFiltersConvertAndDrop() {
        val context = RuntimeEnvironment.getApplication()
        // dpToPx is expected to scale by xdpi / 160 and round: at an xdpi of 320, 8 dp is 16 px,
        // and pxToDp maps 16 back to 8.
        val scale = context.resources.displayMetrics.xdpi / 160
        assertEquals(Math.round(8 * scale), com.galrivel.app95426.filter.PixelUtil.dpToPx(context, 8))
        assertEquals(8, com.galrivel.app95426.filter.PixelUtil.pxToDp(context, Math.round(8 * scale)))
        // HomeRetMapType supplies the generic type, so Gson builds a HashMap<String, Any>.
        val map: HashMap<String, Any> = Gson().fromJson("""{"a":"x"}""", HomeRetMapType().type)
        assertEquals("x", map["a"])

        val countries = listOf("US", "DE", "IN").map { code -> com.galrivel.app95426.ModelClasses.Countries().apply { this.code = code } }
        // CountryCodeFilter("DE") keeps every country but DE.
        assertEquals(listOf("US", "IN"), countries.filter(CountryCodeFilter("DE")).map { it.code })
        val setting = com.galrivel.app95426.ModelClasses.WooCommerceSettings().apply { value = "US" }
        val filter = CountrySettingsFilter(setting)
        assertEquals(listOf("DE", "IN"), countries.filter(filter).map { it.code })
        // The filter reads setting.value at each call, so changing the value to IN on the same
        // instance now drops IN instead.
        setting.value = "IN"
        assertEquals(listOf("US", "DE"), countries.filter(filter).map { it.code })
    }
}
