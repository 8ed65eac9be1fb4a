/*
 * Drives the launcher and the no-store screen with Robolectric: HomeActivity, with no store saved,
 * asks for location and hands off to NoStoreFoundActivity, whose Retry then opens HomeActivity,
 * stays put, or opens ErrorActivity or NoInternetActivity, depending on the reply and the
 * connection. Tests find out which screen or service came next by reading the shadows' queues of
 * started intents after the click and any wait. Saved state is checked through
 * SharedPreference.getInstance() and Constants.currencySymbol.
 */
package com.galrivel.app95426

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.Button
import com.galrivel.app95426.Home.activity.ErrorActivity
import com.galrivel.app95426.Home.activity.HomeActivity
import com.galrivel.app95426.Home.activity.NoInternetActivity
import com.galrivel.app95426.Home.activity.NoStoreFoundActivity
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.services.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The launcher with no store saved, Retry loading the store, and the screen's error paths. */
@RunWith(RobolectricTestRunner::class)
class StartTest : BackendTest() {

    private fun noStoreScreen(): NoStoreFoundActivity =
        Robolectric.buildActivity(NoStoreFoundActivity::class.java).setup().get()

    /** Asked for location: denied, granted, then already granted; each reaches the no-store screen. */
    @Test
    fun launcherWithNoStoreAsksForLocationThenOpensNoStoreScreenWithRetry() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)
        var next: Intent? = null
        // Three rounds: the user denies, the user grants, and null, where the permission is
        // granted before the screen opens. Only the last round's intent in next is used after the
        // loop.
        for (answer in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, null)) {
            // Only coarse location is granted here, and the round still expects no request at all.
            if (answer == null) shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
            val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
            val asked = shadowOf(home).lastRequestedPermission
            if (answer != null) {
                // Both location permissions are asked for in one request, fine first.
                assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
                assertFalse(home.isFinishing)
                // Every permission gets the same answer, so the first round replies [DENIED,
                // DENIED].
                home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { answer })
            } else {
                assertNull(asked)
            }
            // LocationService must start after a grant or an earlier grant. After a denial, the
            // service queue must be empty, so the expected class name is null.
            val service = if (answer == PackageManager.PERMISSION_DENIED) null else LocationService::class.java.name
            assertEquals(service, shadowOf(app).nextStartedService?.component?.className)
            // nextStartedActivity takes the intent off the queue, so each round sees only its own
            // start.
            next = shadowOf(home).nextStartedActivity
            assertEquals(NoStoreFoundActivity::class.java.name, next.component!!.className)
            assertTrue(home.isFinishing)
        }
        val screen = Robolectric.buildActivity(NoStoreFoundActivity::class.java, next).setup().get()
        assertEquals("Retry", screen.findViewById<Button>(R.id.retry).text.toString())
    }

    @Test
    fun retrySendsDetectedCountryAndSavesStoreAndSymbol() {
        // Set before the screen is built. The INR and ₹ asserted below show that the saved
        // currency follows this country.
        SharedPreference.getInstance().putString(Constants.DETECTED_COUNTRY, "IN")
        val screen = noStoreScreen()
        screen.findViewById<Button>(R.id.retry).performClick()
        // The peek leaves the intent queued, so nextStartedActivity below still finds it.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("INR", SharedPreference.getInstance().selectedStore!!.currency)
        assertEquals("₹", Constants.currencySymbol)
        assertTrue(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun retryWithStoreSavedOpensHomeWithoutRequest() {
        // Any request would get an unreadable reply, so reaching HomeActivity shows the saved
        // store was used.
        replyWith("not json")
        SharedPreference.getInstance().selectedStore = com.galrivel.app95426.ModelClasses.StoreModel.StoreData()
        val screen = noStoreScreen()
        screen.findViewById<Button>(R.id.retry).performClick()
        // No wait here: the start has to happen during the click itself.
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun unsuccessfulReplySavesNothingAndStays() {
        replyWith("""{"success": false, "message": "No store for this app"}""")
        val screen = noStoreScreen()
        screen.findViewById<Button>(R.id.retry).performClick()
        // Nothing is started on this path, so the test waits for the reply rather than for an
        // activity.
        waitForReply()

        assertNull(SharedPreference.getInstance().selectedStore)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun storeThatCannotBeReadOpensErrorScreen() {
        // The reply claims success, but its theme can't be read as an object, so the store must
        // not be saved.
        replyWith("""{"success": true, "data": {"theme": "not an object"}}""")
        val screen = noStoreScreen()
        screen.findViewById<Button>(R.id.retry).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals(ErrorActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertNull(SharedPreference.getInstance().selectedStore)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val screen = noStoreScreen()
        // The first back press only shows the tap_exit toast. The second follows at once, well
        // inside the two seconds, and finishes the screen.
        screen.onBackPressed()
        assertEquals(screen.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun noConnectionOpensNoInternetScreenWhichKeepsBack() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline, so Retry opens NoInternetActivity
        // straight away, with no request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = noStoreScreen()
        screen.findViewById<Button>(R.id.retry).performClick()
        val next: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(NoInternetActivity::class.java.name, next.component!!.className)

        val noInternet = Robolectric.buildActivity(NoInternetActivity::class.java, next).setup().get()
        // Back on the no-internet screen must not close it.
        noInternet.onBackPressed()
        assertFalse(noInternet.isFinishing)
    }
}
