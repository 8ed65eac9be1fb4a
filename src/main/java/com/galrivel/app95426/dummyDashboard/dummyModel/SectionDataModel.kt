/*
 * Holds one dashboard section: a nullable header title plus one nullable list per item model type,
 * so a single holder can carry whichever kind of items a section shows.
 */
package com.galrivel.app95426.dummyDashboard.dummyModel

import com.galrivel.app95426.dummyDashboard.SingleItemModel

class SectionDataModel {

    var headerTitle: String? = null
    var allItemsInSection: ArrayList<SingleItemModel>? = null
    var catItemsSection: ArrayList<CatModel>? = null
    var saleItemsSection: ArrayList<SaleModel>? = null
    var recentlyItemsSection: ArrayList<RecentlyModelDb>? = null

    var featureItemsSection: ArrayList<FeatureModel>? = null

    var cartItemsSection: ArrayList<CartModel>? = null


    var newlyItemsSection: ArrayList<NewlyModel>? = null

    /**
     * Leaves every field null, so callers set only the lists they need and readers must null-check
     * the rest.
     */
    constructor() {}

    /**
     * All eight arguments must be non-null; each list reference is stored as is, so later changes
     * to a passed list show through this model.
     */
    constructor(
        headerTitle: String,
        allItemsInSection: ArrayList<SingleItemModel>,
        catItemsSection: ArrayList<CatModel>,
        saleItemsSection: ArrayList<SaleModel>,
        recentlyItemsSection: ArrayList<RecentlyModelDb>,
        featureItemsSection: ArrayList<FeatureModel>,
        cartItemsSection: ArrayList<CartModel>,
        newlyItemsSection: ArrayList<NewlyModel>
    ) {

        this.headerTitle = headerTitle
        this.allItemsInSection = allItemsInSection
        this.catItemsSection = catItemsSection
        this.saleItemsSection = saleItemsSection
        this.recentlyItemsSection = recentlyItemsSection
        this.featureItemsSection = featureItemsSection
        this.cartItemsSection = cartItemsSection
        this.newlyItemsSection = newlyItemsSection
    }

}
