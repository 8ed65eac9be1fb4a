/*
 * Activity that only inflates the activity_newlogin layout when created and adds no behaviour of
 * its own.
 */
package com.galrivel.app95426.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.R

class NewLogin_Activitiy : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newlogin)
    }
}
