/*
 * Callback for a chosen payment method, handing over its id and title.
 */
package com.galrivel.app95426.Home.activity

interface ClickPaymentMethod {
    fun methodclick(id:String,title:String)
}
