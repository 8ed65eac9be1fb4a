/*
 * Lists at most one site, the site URL of the store saved in SharedPreference, in a single-choice
 * list under a toolbar whose back arrow closes the screen. With no saved store, or a store without
 * a site URL, the list is empty.
 */
package com.galrivel.app95426.Home.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference

/**
 * The sites of the multisite add-on: the saved store's site, checked.
 */
class Activity_MultiSite : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_list)
        findViewById<TextView>(R.id.text_toolbar).text = getString(R.string.select_site)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val sites = listOfNotNull(SharedPreference.getInstance().selectedStore?.site_url)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, sites)
        // Row 0 is checked only when a site is listed; with an empty list false is passed and
        // nothing is checked.
        list.setItemChecked(0, sites.isNotEmpty())
    }
}
