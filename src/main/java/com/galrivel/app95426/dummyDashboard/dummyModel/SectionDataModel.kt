package com.galrivel.app95426.dummyDashboard.dummyModel

import com.galrivel.app95426.dummyDashboard.SingleItemModel

/**
 * Holds one dashboard section: a header title plus one list per item kind. Every field is
 * nullable.
 */
class SectionDataModel {

    var headerTitle: String? = null
    var allItemsInSection: ArrayList<SingleItemModel>? = null
    var catItemsSection: ArrayList<CatModel>? = null
    var saletemsSection: ArrayList<SaleModel>? = null
    var recentlytemsSection: ArrayList<RecentlyModelDb>? = null

    var featuretemsSection: ArrayList<FeatureModel>? = null

    var carttemsSection: ArrayList<CartModel>? = null


    var newlytemsSection: ArrayList<NewlyModel>? = null

    /**
     * Leaves every field null; callers must null-check before reading any list.
     */
    constructor() {}

    /**
     * Sets all eight fields, so none is null after this constructor.
     */
    constructor(
        headerTitle: String,
        allItemsInSection: ArrayList<SingleItemModel>,
        catItemsSection: ArrayList<CatModel>,
        saletemsSection: ArrayList<SaleModel>,
        recentlytemsSection: ArrayList<RecentlyModelDb>,
        featuretemsSection: ArrayList<FeatureModel>,
        carttemsSection: ArrayList<CartModel>,
        newlytemsSection: ArrayList<NewlyModel>
    ) {

        this.headerTitle = headerTitle
        this.allItemsInSection = allItemsInSection
        this.catItemsSection = catItemsSection
        this.saletemsSection = saletemsSection
        this.recentlytemsSection = recentlytemsSection
        this.featuretemsSection = featuretemsSection
        this.carttemsSection = carttemsSection
        this.newlytemsSection = newlytemsSection
    }

}
