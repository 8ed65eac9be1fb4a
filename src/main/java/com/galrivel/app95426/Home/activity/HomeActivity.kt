package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.presenter.ScreenRemove
import com.galrivel.app95426.services.LocationService

/**
 * The launcher screen. With no store saved it hands over to NoStoreFoundActivity, after starting
 * the location service whose country code goes with the store request.
 */
class HomeActivity : AppCompatActivity(), ScreenRemove {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SharedPreference.getInstance().selectedStore == null) {
            startService(Intent(this, LocationService::class.java))
            startActivity(Intent(this, NoStoreFoundActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_home)
    }

    override fun screenValue(any: String) {
    }
}
