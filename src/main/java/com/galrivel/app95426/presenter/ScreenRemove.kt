/*
 * Single-method callback contract that receives one String value.
 */
package com.galrivel.app95426.presenter

public interface ScreenRemove {
    fun screenValue(any: String)
}
