/*
 * Callback for a chosen shipping method, handing over its id, method id, cost and title.
 */
package com.galrivel.app95426.Home.activity

interface ClickShipingMethod {
    fun methodclick(id:String,method_id:String,cost:Float, title:String)
}
