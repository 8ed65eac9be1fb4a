/*
 * Single-method callback contract that receives a String id and an untyped value.
 */
package com.galrivel.app95426.presenter

public interface SelectSite {
    fun selectSite(clientId: String, clientSecert: Any)
}
