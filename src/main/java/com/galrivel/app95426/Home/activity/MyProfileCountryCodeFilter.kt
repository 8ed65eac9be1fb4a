/*
 * Filter predicate: true for every country whose code differs from the given code, dropping that
 * country.
 */
package com.galrivel.app95426.Home.activity

import com.galrivel.app95426.ModelClasses.Countries

import kotlin.jvm.internal.Lambda

internal class MyProfileCountryCodeFilter(private val code: String) : Lambda<Boolean>(1), (Countries) -> Boolean {
    override fun invoke(s: Countries): Boolean {
        return !s.code.equals(code)
    }
}
