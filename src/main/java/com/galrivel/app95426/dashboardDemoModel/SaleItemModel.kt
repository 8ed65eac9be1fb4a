/*
 * Mutable holder with the same three fields as RecentlyModel; the horizontal dashboard holder
 * reads its text.
 */
package com.galrivel.app95426.dashboardDemoModel

class SaleItemModel(
    var text: String,
    var drawable: Int,
    var color: String
)
