/*
 * Checks the location service under Robolectric, with a shadow Geocoder in place of reverse
 * geocoding: it answers with the country a test sets, throws IOException when none is set, and
 * counts its calls. fixArrives grants the permission, enables the network provider and lists the
 * service as running, then starts it, feeds one fix and idles the main looper. It then expects the
 * service to have been stopped. Each test reads the saved country back from SharedPreference.
 */
package com.galrivel.app95426

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants
import com.galrivel.app95426.services.LocationService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException
import java.util.Locale

/** Geocoder answering with one country, or failing when none is set; counts its lookups. */
@Implements(Geocoder::class)
class CountryGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        // Counted before the null check, so a failing lookup counts too.
        lookups++
        val code = country ?: throw IOException("geocoder unavailable")
        return listOf(Address(Locale.US).apply { countryCode = code })
    }

    /**
     * Static state shared by every test in the JVM: each fixArrives sets country, but lookups only
     * goes back to zero when a test resets it.
     */
    companion object {
        var country: String? = null
        var lookups = 0
    }
}

/** A location fix goes out as the service's broadcast; its receiver saves the country. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountryGeocoder::class])
class LocationTest {

    private fun fixArrives(country: String?) {
        CountryGeocoder.country = country
        val app = RuntimeEnvironment.getApplication()
        // Fine-location permission and an enabled network provider, the provider the simulated fix
        // below is reported from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val running = ActivityManager.RunningServiceInfo()
        running.service = ComponentName(app, LocationService::class.java)
        // The shadow ActivityManager lists LocationService among the running services.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))

        val service = Robolectric.buildService(LocationService::class.java, Intent(app, LocationService::class.java)).create().startCommand(0, 1)
        shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 52.52
            longitude = 13.40
        })
        // Runs the work the fix queued on the main looper before the stop is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Destroying lets the second fixArrives in a test start a fresh service instance.
        service.destroy() // as the stop does on a device
    }

    @Test
    fun fixSavesItsCountryCodeAndTheNextStartsFixIsLookedUpOnce() {
        fixArrives("DE")
        assertEquals("DE", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY))
        // Reset so the count covers only the second start: that one fix should make exactly one
        // lookup.
        CountryGeocoder.lookups = 0
        fixArrives("FR")
        assertEquals("FR", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY))
        assertEquals(1, CountryGeocoder.lookups)
    }

    @Test
    fun geocoderFailureSavesBlank() {
        // On the IOException path, the saved country comes out empty.
        fixArrives(null)
        assertEquals("", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY))
    }
}
