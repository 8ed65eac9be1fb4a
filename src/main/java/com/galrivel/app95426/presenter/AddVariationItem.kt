/*
 * Single-method callback contract that receives a String and an Int.
 */
package com.galrivel.app95426.presenter

public interface AddVariationItem {
    fun valueAddVariation(string: String, any: Int)
}
