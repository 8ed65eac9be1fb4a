/*
 * Started service that gets one device location and turns it into a country code. onStartCommand
 * asks the LocationManager for updates, preferring the network provider over GPS. Each fix goes
 * into a single reused Intent as string extras and is sent through LocalBroadcastManager on the
 * str_receiver action. The service's own receiver, registered in onCreate, reverse-geocodes the
 * coordinates and stores the country code in SharedPreference under DETECTED_COUNTRY. It then
 * stops the service, and onDestroy removes the updates and unregisters the receiver.
 */
package com.galrivel.app95426.services

import android.Manifest
import android.app.ActivityManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.api.GoogleApiClient
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

import java.io.IOException
import java.util.Locale

class LocationService : Service(), LocationListener, GoogleApiClient.ConnectionCallbacks {
    private val TAG = "service"
    internal var locationManager: LocationManager? = null
    internal var isGPSEnable = false
    internal var isNetworkEnable = false
    /**
     * Built once in onCreate and reused for every broadcast, so fn_update depends on onCreate
     * having run first; each fix overwrites the previous extras.
     */
    internal lateinit var intent: Intent
    private val mHandler = Handler()
    private var googleApiClient: GoogleApiClient? = null

    internal var geocoder: Geocoder? = null
    var myList: List<Address>? = null

    internal var location: Location? = null
    internal var latitude: Double = 0.toDouble()
    internal var longitude: Double = 0.toDouble()


    override fun onCreate() {
        super.onCreate()
        // Registered before onStartCommand requests updates, so the first broadcast already has a
        // listener; the action must match the one given to the Intent below.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mReceiver, IntentFilter(str_receiver))

        geocoder = Geocoder(this)

        intent = Intent(str_receiver)
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        fn_getlocation()
        // If the system kills the service it is not recreated on its own, so location detection
        // only runs again when the service is started again.
        return Service.START_NOT_STICKY
    }

    /**
     * Asks for location updates from the network provider, else from GPS, once a location
     * permission is granted.
     */
    private fun fn_getlocation() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        isGPSEnable = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        isNetworkEnable = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // If neither fine nor coarse permission is granted, no updates are requested, nothing is
        // broadcast and the service stays running idle.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Network is preferred. For example, with network off and GPS on, GPS_PROVIDER is chosen;
        // with both off the method returns without requesting updates.
        val provider = if (isNetworkEnable) LocationManager.NETWORK_PROVIDER else if (isGPSEnable) LocationManager.GPS_PROVIDER else return
        // Zero minimum time and distance means every fix the provider reports reaches
        // onLocationChanged.
        locationManager!!.requestLocationUpdates(provider, 0L, 0f, this)
    }

    override fun onDestroy() {
        // Uses ?. because locationManager stays null when onStartCommand never ran.
        locationManager?.removeUpdates(this)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mReceiver)
        super.onDestroy()
    }


    private fun fn_update(location: Location) {
        val applicationContext = this.applicationContext
        // Broadcasts only while ActivityManager still lists this service as running.
        if (isMyServiceRunning(LocationService::class.java, applicationContext)) {
            // The coordinates travel as strings, for example 12.5 becomes "12.5", and the receiver
            // parses them back with Double.valueOf.
            intent.putExtra("latitude", "" + location.latitude)
            intent.putExtra("longitude", "" + location.longitude)

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

        }
    }


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onLocationChanged(location: Location) {
        fn_update(location)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    override fun onConnected(bundle: Bundle?) {

        // The permission check result is not acted on
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
    }

    override fun onConnectionSuspended(i: Int) {

    }


    /**
     * Each broadcast it handles ends in a stopService call, so the service usually stops after the
     * first fix it processes.
     */
    internal var mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            if (isMyServiceRunning(LocationService::class.java, context)) {
                Log.i("codeRunner", "service is running")
            } else {
                Log.i("codeRunner", "service is not running")
            }

            if (intent != null) {

                // A broadcast on this action without these extras throws a NullPointerException
                // here, and a value that cannot be parsed throws a NumberFormatException.
                val latitude = java.lang.Double.valueOf(intent.getStringExtra("latitude")!!)
                val longitude = java.lang.Double.valueOf(intent.getStringExtra("longitude")!!)


                try {

                    var countryCode = ""
                    val geocoder = Geocoder(context,
                        Locale.getDefault())
                    val addresses: List<Address>?
                    addresses = geocoder.getFromLocation(latitude,
                        longitude,
                        1)
                    // For a null or empty result, countryCode stays "" and that empty value is
                    // still stored below.
                    if (addresses != null && addresses.isNotEmpty()) {
                        // A null or blank country code is treated as not found, and "" is kept.
                        if (addresses[0].countryCode == null || addresses[0].countryCode.isBlank()) {
                            context.stopService(Intent(context.applicationContext,
                                LocationService::class.java))
                            countryCode = ""
                        } else {
                            countryCode = addresses[0].countryCode

                        }
                    }
                    Log.e(" country code ", countryCode)
                    Log.e(" addresses ", addresses.toString())
                    // The value is stored whether or not a code was found, so "" under
                    // DETECTED_COUNTRY means no country was detected.
                    SharedPreference.getInstance().putString(Constants.DETECTED_COUNTRY,
                        countryCode)
                    // Stopping the service triggers onDestroy, which removes the location updates
                    // and unregisters this receiver.
                    context.stopService(Intent(context.applicationContext,
                        LocationService::class.java))
                } catch (e: IOException) {
                    SharedPreference.getInstance().putString(Constants.DETECTED_COUNTRY, "")
                    context.stopService(Intent(context.applicationContext,
                        LocationService::class.java))
                    e.printStackTrace();
                }
            } else {
                // A null intent stops the service without writing any preference.
                context.stopService(Intent(context.applicationContext, LocationService::class.java))
            }

            if (isMyServiceRunning(LocationService::class.java, context)) {
                Log.i("codeRunner", "service is running")
            } else {
                Log.i("codeRunner", "service is not running")
            }
        }

        private fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The check compares class names against the running-service list; Integer.MAX_VALUE
            // puts no cap on how many entries are returned.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }
    }


    /**
     * Same running check as the receiver's copy, used by fn_update to decide whether to broadcast.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Shared by the sender Intent and the receiver filter. Because it is a var, reassigning it
         * after onCreate would leave the two on different actions.
         */
        var str_receiver = "appmysite.locationservice.receiver"


        private val MY_PERMISSION_FINE_LOCATION = 11
        private val MY_PERMISSION_COARSE_LOCATION = 12
    }


}
