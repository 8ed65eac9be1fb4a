/*
 * Holds the string keys that screens pass through bundles, intents and preferences, plus one
 * property that reads a saved value back.
 */
package com.galrivel.app95426.constants

import com.galrivel.app95426.Utils.SharedPreference

/**
 * Keys for intents, bundles, fragment tags and saved settings.
 */
object Constants {
    const val TITLE = "TITLE"
    const val CATEGORY_ID = "CATEGORY_ID"
    const val CATEGORIES_ID = "CATEGORIES_ID"
    const val POST_ID = "POST_ID"
    const val SECTION_NAME = "SECTION_NAME"
    const val SECTION_NAME_LABEL = "SECTION_NAME_LABEL"
    const val STICKY = "STICKY"
    const val DASHBOARD = "DASHBOARD"
    const val EXTRAS = "EXTRAS"
    const val MESSAGE = "message"
    const val IS_GUEST = "IS_GUEST"
    const val DETECTED_COUNTRY = "DETECTED_COUNTRY"
    const val languageCode = "languageCode"
    const val languageTitle = "languageTitle"
    const val location = "location"
    /**
     * This is the preference key under which the symbol is saved. currencySymbol reads it back, so
     * it gives an empty string until something stores it, and it needs SharedPreference.init to
     * have run.
     */
    const val currencySymbolKey = "currencySymbol"
    const val cartFragment = "cartFragment"
    const val searchFragment = "searchFragment"
    const val settingsFragment = "settingsFragment"
    const val settings = "settings"
    const val storeAndCurrency = "storeAndCurrency"

    /** The saved store's currency symbol. */
    val currencySymbol: String
        get() = SharedPreference.getInstance().getString(currencySymbolKey)
}
