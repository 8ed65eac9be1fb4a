package com.galrivel.app95426.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.R

/**
 * Shown when a reply from the backend can't be read; Back returns to the screen before.
 */
class ErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
    }
}
