package com.galrivel.app95426.NewScreens

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

/**
 * The app's languages, the saved one checked; a choice is saved as Constants.languageCode and
 * Constants.languageTitle (which the settings screen shows and applies on return) and closes it.
 */
class MultipleLanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_list)
        findViewById<TextView>(R.id.text_toolbar).text = getString(R.string.select_language)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val titles = resources.getStringArray(R.array.language_titles)
        val codes = resources.getStringArray(R.array.language_codes)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, titles)
        list.setItemChecked(codes.indexOf(SharedPreference.getInstance().getString(Constants.languageCode)), true)
        list.setOnItemClickListener { _, _, position, _ ->
            SharedPreference.getInstance().putString(Constants.languageCode, codes[position])
            SharedPreference.getInstance().putString(Constants.languageTitle, titles[position])
            finish()
        }
    }
}
