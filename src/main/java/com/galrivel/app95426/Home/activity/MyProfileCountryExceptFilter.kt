/*
 * Filter predicate that is true for each country whose code differs from the settings value,
 * removing the country that setting names.
 */
package com.galrivel.app95426.Home.activity

import com.galrivel.app95426.ModelClasses.Countries
import com.galrivel.app95426.ModelClasses.WooCommerceSettings

import kotlin.jvm.internal.Lambda

internal class MyProfileCountryExceptFilter(private val settings: WooCommerceSettings) : Lambda<Boolean>(1), (Countries) -> Boolean {
    override fun invoke(s: Countries): Boolean {
        return !s.code.equals(settings.value)
    }
}
