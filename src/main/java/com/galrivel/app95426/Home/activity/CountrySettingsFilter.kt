/*
 * Predicate that is true for each country whose code differs from the settings value, which is
 * read on every call.
 */
package com.galrivel.app95426.Home.activity

import com.galrivel.app95426.ModelClasses.Countries
import com.galrivel.app95426.ModelClasses.WooCommerceSettings

class CountrySettingsFilter(private val settings:WooCommerceSettings) :((Countries) -> Boolean){
    override fun invoke(s: Countries): Boolean {
        return s.code != settings.value
    }
}
