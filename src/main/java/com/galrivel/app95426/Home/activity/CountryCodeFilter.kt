/*
 * Predicate that keeps each country whose code differs from the given code.
 */
package com.galrivel.app95426.Home.activity

import com.galrivel.app95426.ModelClasses.Countries

class CountryCodeFilter(private val code:String?) :((Countries) -> Boolean){
    override fun invoke(s: Countries): Boolean {
        return s.code != code
    }
}
