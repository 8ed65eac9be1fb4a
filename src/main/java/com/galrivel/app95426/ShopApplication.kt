package com.galrivel.app95426

import android.app.Application
import com.galrivel.app95426.Utils.SharedPreference

/**
 * Creates the saved-values store before any screen reads it.
 */
class ShopApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SharedPreference.init(this)
    }
}
