/*
 * Mutable holder pairing a text, an Int drawable value and a color string.
 */
package com.galrivel.app95426.dashboardDemoModel

class RecentlyModel(
    var text: String,
    var drawable: Int,
    var color: String
)
