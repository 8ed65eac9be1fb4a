/*
 * Single-method callback contract that receives one String value.
 */
package com.galrivel.app95426.presenter

public interface VariationCondition {
    fun selectVariation(value: String)
}
